package com.ixvazo.doudizhu;

/**
 * DdzGameView's loader: loads the bitmaps and buttons, re-reads the state (init() hides the
 * buttons that the constructor's status read showed), then ends the loading screen.
 */
public class GameLoopTask implements Runnable {
	private DdzGameView view;

	public GameLoopTask(DdzGameView view) {
		this.view = view;
	}

	public void run() {
		// init() runs first because it hides buttons; the state read after it shows the right ones
		// again.
		view.init();
		if (view.engine.onlineMode) {
			view.GetNetGameInfo();
		} else {
			view.GetGameStatus();
		}
		// Cleared only after the state has been read.
		view.loading = false;
		view.bneedredraw = true;
	}
}
