/*
 * Calls GameView.OnTimer on each tick, on the Timer's own thread, not the main thread.
 */
package com.ixvazo.doudizhu;

import java.util.TimerTask;

/**
 * GameView's 100 ms tick.
 */
public class RefreshTimerTask extends TimerTask {
	private GameView view;

	public RefreshTimerTask(GameView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.OnTimer();
	}
}
