package com.ixvazo.doudizhu;

import com.melsalia.utils.Utils;

/**
 * Splash loader. The first run marks the splash started and calls jump(), which starts a second
 * run and waits; the second run loads the splash bitmap and the sounds, then clears ready so that
 * jump() opens the main activity.
 */
public class SplashLoader implements Runnable {
	private SplashActivity activity;

	public SplashLoader(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!activity.started) {
			activity.started = true;
			activity.jump();
			return;
		}
		MelsaliaApplication app = MelsaliaApplication.getInstance();
		if (app.splashBitmap == null) {
			app.splashBitmap = Utils.decode1280x(activity.getResources(), R.drawable.bg_load);
		}
		if (app.soundPool == null) {
			app.soundPool = new GameSound(activity.getApplicationContext());
		}
		activity.ready = false;
	}
}
