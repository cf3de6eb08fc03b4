package com.ixvazo.doudizhu;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draw thread of DdzNetRoomView: while the flag is set, draws the view through the holder whenever its
 * bneedredraw is set.
 */
public class RenderThread2 extends Thread {
	private DdzNetRoomView view;
	private SurfaceHolder holder;
	private boolean flag;

	public RenderThread2(DdzNetRoomView owner, SurfaceHolder holder, DdzNetRoomView view) {
		this.holder = holder;
		this.view = view;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		// The flag has to be set before start(), and clearing it ends the loop within about 30 ms.
		while (flag) {
			if (view.bneedredraw) {
				// Cleared first, so a redraw asked for during onDraw is not lost.
				view.bneedredraw = false;
				Canvas c = null;
				try {
					c = holder.lockCanvas(null);
					synchronized (holder) {
						view.onDraw(c);
					}
				} finally {
					// The canvas is posted in finally, so an exception in onDraw does not leave
					// the surface locked.
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
			try {
				// Idle polling runs about 33 times a second.
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}
}
