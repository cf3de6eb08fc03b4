/*
 * Holds buttons in insertion order and forwards drawing and touch events to them. Each NewButton
 * variant appends one button whose normal image is decoded a different way. The button's slot
 * becomes the id that GetButton, SetButtonPos and the touch methods use, and the touch methods
 * return the first matching index or -1.
 */
package com.ixvazo.doudizhu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

public class BitButtonArray {		// 按钮数组类
	public static final int MAX_BUTTON_NUM = 50;
	BitButton buttons[];
	private int count; 
	
	public BitButtonArray() {
		count = 0;
		buttons = new BitButton[MAX_BUTTON_NUM];
	}
	
	public void Draw(Canvas canvas) {
		for (int i=0; i<count; i++) {
			buttons[i].Draw(canvas);
		}
	}
	
	/**
	 * Uses decodeResource only at exactly 1280x720. Every other screen size goes through
	 * decode1280x.
	 */
	public Bitmap From1280(Resources res, int RID) {
     	if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720) return Utils.decodeResource(res, RID);
     	else {
     		return Utils.decode1280x(res, RID);
     	}
     }
	
	public BitButton GetButton(int id) {
		// An out-of-range id falls back to the first slot, which is null while no button has been
		// added.
		if (id < 0 || id >= count) return buttons[0];
		else return buttons[id];
	}
	
	public void NewButton(Resources res, int RID, String t) {
		// The check stops at MAX_BUTTON_NUM - 1, so at most 49 buttons are stored and later calls
		// are ignored.
		if (count >= MAX_BUTTON_NUM - 1) return;
		buttons[count] = new BitButton();
		// 使用屏幕密度解码，避免位图被缩放
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = res.getDisplayMetrics().densityDpi;
		// Equal source and target densities tell the decoder not to rescale the image.
		options.inDensity = options.inTargetDensity;
		buttons[count].bitButton = BitmapFactory.decodeResource(res, RID, options);
		count++;
	}
	
	public void NewButton1280(Resources res, int RID, String t) {
		if (count >= MAX_BUTTON_NUM - 1) return;
		buttons[count] = new BitButton();
		buttons[count].bitButton = From1280(res, RID);
		count++;
	}
	
	public void NewButton800(Resources res, int RID, String t) {
		if (count >= MAX_BUTTON_NUM - 1) return;
		buttons[count] = new BitButton();
		buttons[count].bitButton = Utils.decode800(res, RID);
		count++;
	}
	
	public int OnClick(int X, int Y) {		// 返回按钮在数组的序号，-1为没有按到任何的按钮
		// Where buttons overlap, the lower index wins, since the first hit returns.
		for (int i=0; i<count; i++) {
			if (buttons[i].OnClick(X, Y)) {
				return i;
			}				
		}
		return -1;
	}
	
	public void SetButtonPos(int id, int posX, int posY) {
		buttons[id].SetPos(posX, posY);
	}
	
	public int OnMove(int X, int Y) {
		for (int i=0; i<count; i++) {
			if (buttons[i].OnMove(X, Y)) return i;
		}
		return -1;
	}
	
	public int OnMouseUp(int X, int Y) {		// 返回按钮在数组的序号，-1为没有按到任何的按钮
		for (int i=0; i<count; i++) {
			if (buttons[i].OnMouseUp(X, Y)) return i;
		}
		return -1;
	}
	
	public void destroy() {
		for (int i=0; i<count; i++) {
			if (buttons[i] != null) {
				buttons[i].destroy();
			}
		}
	}
}
