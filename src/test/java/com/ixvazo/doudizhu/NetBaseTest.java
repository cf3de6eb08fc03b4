package com.ixvazo.doudizhu;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvazo.doudizhu.stub.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The online tests' common part: the server stand-in on a free port, the app, waiting, taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class NetBaseTest {
	GameServer server;
	GameEngine engine;
	DoudizhuActivity activity;

	@Before
	public void startServerAndApp() throws Exception {
		server = new GameServer(0);
		server.seed = 6;	// the player bids first, with the rocket
		server.tickMs = 40;
		server.start();
		NetClient.portOverride = server.getPort();
		activity = Robolectric.buildActivity(DoudizhuActivity.class).setup().get();
		engine = activity.engine;
	}

	@After
	public void stop() {
		engine.ddzdisconnectsvr();
		server.stop();
		NetClient.portOverride = 0;
	}

	/** Idles the main looper until ok holds; fails after 10 s. */
	void await(String what, BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** A new account logged in, as the login threads do it. */
	void login(String name) {
		assertNull(engine.register(name, "pw1234"));
		assertNull(engine.login(name, "pw1234"));
		engine.onlineMode = true;
		engine.connected = true;
		await("the hall", () -> engine.bHallEntered);
	}

	/** The text of the latest dialog, "" when none. */
	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** A view's 129-char message. */
	static char[] msg(int... c) {
		char[] m = new char[129];
		for (int i = 0; i < c.length; i++)
			m[i] = (char) c[i];
		return m;
	}

	/** A finger down and up on the middle of a button. */
	static void tap(View v, BitButton b) {
		tap(v, b.posX + b.bitButton.getWidth() / 2, b.posY + b.bitButton.getHeight() / 2);
	}

	static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
