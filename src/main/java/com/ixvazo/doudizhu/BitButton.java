/*
 * Models one bitmap button with a position, a normal image, and optional pressed and gray images.
 * OnClick sets the pressed flag only when a visible, enabled button is hit inside its image.
 * OnMouseUp then reports a click only if the release also lands inside, and it clears the flag
 * either way. Draw reads the same flags to pick an image. bitButton must be assigned before any
 * hit test, because the hit tests read its size.
 */
package com.ixvazo.doudizhu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitButton {
	
	public String Hint;
	public int m_nHaveSound;
	public boolean Transparent;
	public Bitmap bitButton;
	public boolean ShowHint;
	public boolean Visibled;
	public boolean Enabled;
	public Bitmap bitButtonDown;
	String caption;
	boolean showGray;		// 默认是不显示灰色按钮的.
	int posX, posY;
	boolean pressed;		// 按钮是否被按下了.
	public Bitmap bitButtonGray;
	
	public BitButton() {
		 ShowHint = false;
		 Visibled = true;
		 Enabled = true;
		 bitButtonDown = null;
		 pressed = false;		// 按钮是否被按下了.
		 showGray = false;
		 posX = 0;
		 posY = 0;
		 bitButtonGray = null;
	}
	
	public BitButton(Resources res, int RID) {
		this();
	}
	
	public void SetEnabled(boolean bState) {
	}
	
	public void SetCaption(String s) {
		caption = s;
		
	}
	
	public void SetPos(int x, int y) {
		posX = x;
		posY = y;
	}
	
	public boolean OnClick(int mx, int my) {
		boolean bTag = true;
		
		if (Visibled && Enabled) {
			// The test includes both edges, so a 50-pixel-wide image at posX 100 accepts x from
			// 100 to 150.
			if (mx >= posX && my >= posY && mx <= posX + bitButton.getWidth() && my <= posY + bitButton.getHeight()) {
				pressed = true;		// 按钮被按下了.
			} else {
				bTag = false;
			}
		} else {
			bTag = false;
		}
		
		return bTag;
	}
	
	public boolean OnMouseUp(int X, int Y) {
		boolean bTag = false;
		// Only a press that started on this button can become a click, and every release clears
		// the flag.
		if (pressed) {
			if (X >= posX && Y >= posY && X <= posX + bitButton.getWidth() && Y <= posY + bitButton.getHeight()) {
				pressed = false;
				bTag = true;
			} else {
				pressed = false;
			}
		} else {
			pressed = false;
		}
		
		return bTag;
	}
	
	public boolean OnMove(int mx, int my) {
		// Unlike OnClick, this ignores Visibled and Enabled and changes no state.
		if (mx >= posX && my >= posY && mx <= posX + bitButton.getWidth() && my <= posY + bitButton.getHeight()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void Draw(Canvas canvas) {
		if (Visibled && Enabled) {
			if (pressed && bitButtonDown != null) {
				canvas.drawBitmap(bitButtonDown, posX, posY, null);
			} else {
				canvas.drawBitmap(bitButton, posX, posY, null);
			}			
		} else if (Visibled && !Enabled && bitButtonGray != null && showGray) {
			canvas.drawBitmap(bitButtonGray, posX, posY, null);
		}
	}
	
	public int GetWidth() {
		if (bitButton == null) return 0;
		else return bitButton.getWidth();
	}
	
	public int GetHeight() {
		if (bitButton == null) return 0;
		else return bitButton.getHeight();
	}
	
	/**
	 * Fields are nulled after recycling, so a second call does nothing.
	 */
	public void destroy() {
		if (bitButton != null) {
			bitButton.recycle();
			bitButton = null;
		}
		if (bitButtonDown != null) {
			bitButtonDown.recycle();
			bitButtonDown = null;
		}
		if (bitButtonGray != null) {
			bitButtonGray.recycle();
			bitButtonGray = null;
		}
	}
}
