package com.ixvazo.doudizhu;

import android.view.SurfaceHolder;

/**
 * Draw thread of DdzGameView: while the flag is set, draws the view whenever its bneedredraw is
 * set. The flag is cleared before drawing, as the result animation sets it again from onDraw.
 */
public class RenderThread3 extends Thread {
	private DdzGameView view;
	private boolean flag;

	public RenderThread3(SurfaceHolder holder, DdzGameView view) {
		this.view = view;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		while (flag) {
			if (view.bneedredraw) {
				view.bneedredraw = false;
				view.myDraw();
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}
}
