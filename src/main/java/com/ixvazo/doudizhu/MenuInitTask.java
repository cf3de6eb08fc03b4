package com.ixvazo.doudizhu;

/**
 * MenuView's loader: loads the bitmaps, then ends the splash.
 */
public class MenuInitTask implements Runnable {
	private MenuView view;

	public MenuInitTask(MenuView view) {
		this.view = view;
	}

	public void run() {
		view.initBitmap();
		// Cleared only after initBitmap(), so the menu leaves the splash with its bitmaps in
		// place.
		view.showingSplash = false;
		view.bneedredraw = true;
	}
}
