package com.ixvazo.doudizhu;

/**
 * Anchor of a seat on the 800x480 design base, where its score animation is drawn.
 */
public class CardSprite {
	/**
	 * Coordinates on the 800x480 design base, not in screen pixels.
	 */
	public int posX;
	public int posY;
}
