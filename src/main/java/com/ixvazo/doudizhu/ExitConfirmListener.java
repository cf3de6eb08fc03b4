package com.ixvazo.doudizhu;

import android.content.DialogInterface;

/**
 * "OK" of DdzGameView's leave dialog. Offline: back to the main menu (the view saves the game when its
 * surface goes). Online: leaves the table as the view's own leave branch does.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
	private DdzGameView view;

	public ExitConfirmListener(DdzGameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		GameEngine engine = view.engine;
		if (engine.onlineMode) {
			char t[] = new char[129];
			// The same 129-char leave message as the view's own leave branch; keep both in step.
			t[0] = 'f';
			engine.ddzsendmsg(t);
			engine.pendingAd = true;
			engine.myHandler.sendEmptyMessage(15);
		} else {
			// No save here: the view saves the game when its surface goes.
			engine.myHandler.sendEmptyMessage(6);
		}
	}
}
