package com.ixvazo.doudizhu;

/**
 * ChooseGameView's loader: loads the bitmaps, then ends the splash.
 */
public class ChooseGameLoop implements Runnable {
	private ChooseGameView view;

	public ChooseGameLoop(ChooseGameView view) {
		this.view = view;
	}

	public void run() {
		view.initBitmap();
		// Cleared only after initBitmap returns, so the splash covers the loading.
		view.showSplash = false;
		view.bneedredraw = true;
	}
}
