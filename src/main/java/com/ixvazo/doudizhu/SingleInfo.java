package com.ixvazo.doudizhu;

/**
 * Slot of OwnerPlayer.Single; OwnerPlayer only creates it.
 */
public class SingleInfo {
}
