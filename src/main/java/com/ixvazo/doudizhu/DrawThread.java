package com.ixvazo.doudizhu;

import android.view.SurfaceHolder;

/**
 * Draw thread of RegistView and GameView. GameView is drawn whenever its bneedredraw is set;
 * RegistView, which has no such flag, is drawn on every round, as its notice depends on
 * engine.bregok that another thread changes.
 */
public class DrawThread extends Thread {
	private RegistView registView;
	private GameView gameView;
	private boolean flag;

	public DrawThread(RegistView owner, SurfaceHolder holder, RegistView view) {
		this.registView = view;
	}

	public DrawThread(SurfaceHolder holder, GameView view) {
		this.gameView = view;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		while (flag) {
			if (registView != null) {
				registView.myDraw();
			} else if (gameView.bneedredraw) {
				// Cleared before drawing, so a request made during myDraw brings another frame.
				gameView.bneedredraw = false;
				gameView.myDraw();
			}
			try {
				// RegistView is drawn every round, so it waits 100 ms; GameView waits 30 ms.
				Thread.sleep(registView != null ? 100 : 30);
			} catch (InterruptedException e) {
			}
		}
	}
}
