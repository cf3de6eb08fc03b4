package com.ixvazo.doudizhu;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draw thread of MenuView: while the flag is set, draws the view through the holder whenever its
 * bneedredraw is set.
 */
public class MenuDrawThread extends Thread {
	private MenuView view;
	private SurfaceHolder holder;
	private boolean flag;

	public MenuDrawThread(MenuView owner, SurfaceHolder holder, MenuView view) {
		this.holder = holder;
		this.view = view;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		// setFlag(true) must precede start(). Clearing the flag stops drawing within about 30 ms.
		while (flag) {
			if (view.bneedredraw) {
				// Cleared before drawing, so a request raised during the draw gives another pass.
				view.bneedredraw = false;
				Canvas c = null;
				try {
					c = holder.lockCanvas(null);
					synchronized (holder) {
						view.onDraw(c);
					}
				} finally {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
			try {
				// Polls about 33 times a second while idle.
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}
}
