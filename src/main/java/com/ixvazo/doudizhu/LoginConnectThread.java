package com.ixvazo.doudizhu;

import android.os.Message;

/**
 * Logs in with the name and password of the login screen. Success: online and connected, then
 * the choose-game screen (msg 19); failure: msg 103 with the reason.
 */
public class LoginConnectThread extends Thread {
	private LoginView view;

	public LoginConnectThread(LoginView view) {
		this.view = view;
	}

	@Override
	public void run() {
		GameEngine engine = view.engine;
		String error = engine.login(view.username, view.password);
		// Dismissed on this worker thread, before the outcome is posted.
		view.progressDialog.dismiss();
		if (error == null) {
			// Set before msg 19, so the next screen opens in online mode.
			engine.onlineMode = true;
			engine.connected = true;
			engine.myHandler.sendEmptyMessage(19);
		} else {
			// The reason is kept in dialogText as well as sent with msg 103.
			engine.dialogText = error;
			engine.myHandler.sendMessage(Message.obtain(engine.myHandler, 103, error));
		}
	}
}
