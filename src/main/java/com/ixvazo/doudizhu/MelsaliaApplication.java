package com.ixvazo.doudizhu;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application: screen size (set by SplashActivity), the splash bitmap and the sounds (loaded
 * by SplashLoader), reachable from any thread through getInstance().
 */
public class MelsaliaApplication extends Application {
	private static MelsaliaApplication instance;
	/**
	 * Defaults until SplashActivity stores the real size.
	 */
	public int screenWidth = 1280;
	public int screenHeight = 720;
	public Bitmap splashBitmap;
	public GameSound soundPool;

	public static MelsaliaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity is created; getInstance() is null only before this point.
		instance = this;
	}
}
