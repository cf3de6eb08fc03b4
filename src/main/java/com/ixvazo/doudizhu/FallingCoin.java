package com.ixvazo.doudizhu;

/**
 * One coin of the lobby's coin shower.
 */
public class FallingCoin {
	/**
	 * Plain data holder: its users set the position and the landed flag directly; it has no logic
	 * of its own.
	 */
	public int x;
	public int y;
	public boolean landed;
}
