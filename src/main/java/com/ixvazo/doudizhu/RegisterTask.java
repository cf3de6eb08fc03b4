package com.ixvazo.doudizhu;

import android.os.Message;

/**
 * Registers the name and password of the register screen. Success sets bregok and says so;
 * failure clears the view's connecting flag, so that the screen is not left locked, and shows
 * the reason.
 */
public class RegisterTask extends Thread {
	private RegistView view;

	public RegisterTask(RegistView view) {
		this.view = view;
	}

	@Override
	public void run() {
		GameEngine engine = view.engine;
		RegistViewGroup group = view.parentGroup;
		// Blocks on the network, which is why this runs as its own thread.
		String error = engine.register(group.getName(), group.getPwd());
		if (error == null) {
			// Set before the success dialog is posted. Registering does not log in, and no
			// connection is kept.
			engine.bregok = true;
			engine.myHandler.sendMessage(Message.obtain(engine.myHandler, 103, "注册成功"));
		} else {
			// Cleared so the screen can submit again after a refusal.
			view.connecting = false;
			engine.myHandler.sendMessage(Message.obtain(engine.myHandler, 103, error));
		}
	}
}
