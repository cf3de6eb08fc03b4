package com.ixvazo.doudizhu;

import android.content.DialogInterface;

/**
 * "OK" of GameView's leave dialog. Offline: back to the main menu (the view saves the game when its
 * surface goes). Online: leaves the table as the view's own leave branch does.
 */
public class ReturnMenuListener implements DialogInterface.OnClickListener {
	private GameView view;

	public ReturnMenuListener(GameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		GameEngine engine = view.engine;
		if (engine.onlineMode) {
			char t[] = new char[129];
			t[0] = 'f';
			engine.sendmsg(t);
			engine.pendingAd = true;
			engine.myHandler.sendEmptyMessage(4);
		} else {
			engine.myHandler.sendEmptyMessage(6);
		}
	}
}
