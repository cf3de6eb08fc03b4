/*
 * Calls DdzGameView.OnTimer on each tick, on the Timer's own thread, not the main thread.
 */
package com.ixvazo.doudizhu;

import java.util.TimerTask;

/**
 * DdzGameView's 100 ms tick.
 */
public class RedrawTask extends TimerTask {
	private DdzGameView view;

	public RedrawTask(DdzGameView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.OnTimer();
	}
}
