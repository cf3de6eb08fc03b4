package com.ixvazo.doudizhu;

/**
 * One card: Color 0..4 (diamond, club, heart, spade, joker), Point 3..14, 16 (two), 19/20
 * (small/big joker), code the engine's card code 1..54 (0 = no card).
 */
public class Card {
	public int Color;
	public int Point;
	/**
	 * A char, as in the char buffers the views parse.
	 */
	public char code;
}
