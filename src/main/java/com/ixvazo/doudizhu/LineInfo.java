package com.ixvazo.doudizhu;

/**
 * Slot of OwnerPlayer's line arrays; OwnerPlayer only creates it.
 */
public class LineInfo {
}
