package com.ixvazo.doudizhu;

import android.os.Message;

/**
 * Logs in with the saved account (MenuView.joyloginddz). Success: online and connected, then the
 * choose-game screen (msg 19); failure: msg 103 with the reason, then the login screen (msg 7).
 */
public class MenuConnectThread extends Thread {
	private MenuView view;

	public MenuConnectThread(MenuView view) {
		this.view = view;
	}

	@Override
	public void run() {
		GameEngine engine = view.engine;
		String error = engine.login(view.username, view.password);
		view.progressDialog.dismiss();
		if (error == null) {
			// Set before msg 19, so the choose-game screen sees online mode.
			engine.onlineMode = true;
			engine.connected = true;
			engine.myHandler.sendEmptyMessage(19);
		} else {
			// 103 is queued before 7, so the reason dialog comes before the switch to the login
			// screen.
			engine.onlineMode = false;
			engine.myHandler.sendMessage(Message.obtain(engine.myHandler, 103, error));
			engine.myHandler.sendEmptyMessage(7);
		}
	}
}
