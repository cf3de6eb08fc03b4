package com.ixvazo.doudizhu;

/**
 * GameView's loader runnable. GameView loads its bitmaps in its constructor, so this only asks
 * for a redraw.
 */
public class GameRunnable implements Runnable {
	private GameView view;

	public GameRunnable(GameView view) {
		this.view = view;
	}

	public void run() {
		// Only flags a redraw; the view's own draw path does the work.
		view.bneedredraw = true;
	}
}
