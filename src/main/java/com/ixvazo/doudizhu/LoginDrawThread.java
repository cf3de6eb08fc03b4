package com.ixvazo.doudizhu;

import android.view.SurfaceHolder;

/**
 * Draw thread of LoginView: while the flag is set, draws the view whenever its bneedredraw is set.
 */
public class LoginDrawThread extends Thread {
	private LoginView view;
	private boolean flag;

	public LoginDrawThread(LoginView owner, SurfaceHolder holder, LoginView view) {
		this.view = view;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		// setFlag(true) must come before start(). Clearing the flag ends the loop within about 30
		// ms.
		while (flag) {
			if (view.bneedredraw) {
				// Cleared before drawing, so a request made mid-draw gets one more pass.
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
