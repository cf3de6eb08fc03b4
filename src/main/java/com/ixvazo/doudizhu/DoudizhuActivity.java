package com.ixvazo.doudizhu;

import android.app.Activity;
import android.os.Bundle;

/**
 * The main activity: creates the engine and shows the main menu; the engine's handler switches
 * the screens from then on.
 */
public class DoudizhuActivity extends Activity {
	GameEngine engine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the first view, which is given the engine.
		engine = new GameEngine(this);
		engine.show(new MenuView(this, engine));
	}

	@Override
	protected void onDestroy() {
		// Ends the server connection before the activity is destroyed.
		engine.ddzdisconnectsvr();
		super.onDestroy();
	}
}
