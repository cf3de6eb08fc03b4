/*
 * Drives the app under Robolectric at a 1280x720 landscape screen from its splash through the
 * menu, choose-game, login and register screens, and checks the md5 and rx helpers. start launches
 * the splash, catches the intent it starts and builds the main activity from it, then waits until
 * the menu's splash is gone. The other helpers work on the GameEngine's currentView: waitFor polls
 * a condition while running the main looper, tap and tapDown send touches to a BitButton's area,
 * and dialogText reads the latest alert. Screens are switched either by taps or by sending message
 * numbers to engine.myHandler, each followed by an idle.
 */
package com.ixvazo.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melsalia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import rx.exceptions.OnErrorThrowable;

/** Start-up, the main menu, choose-game, login and register screens, and the helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreensTest {
	/**
	 * Polls for at most 10 s of real time and fails with "timed out" after that. Each pass runs
	 * the main looper and sleeps 20 ms so work on other threads can progress; the idle after the
	 * loop runs anything posted in the pass where the condition turned true.
	 */
	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app at its splash, as the launcher does. */
	static GameEngine start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the shadow's queue, so it is stored in the
		// array as it is found. A one-element array is used because the lambda can only capture
		// effectively final locals.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		GameEngine engine = Robolectric.buildActivity(DoudizhuActivity.class, next[0]).setup().get().engine;
		waitFor(() -> !((MenuView) engine.currentView).showingSplash);
		return engine;
	}

	/** Presses and releases button i of the array on the view. */
	static void tap(View v, BitButtonArray buttons, int i) {
		// Both events use the same time and point: x is the button's horizontal centre and y is 5
		// px below its top, so the touch falls inside the button even if the button is short.
		BitButton b = buttons.GetButton(i);
		int x = b.posX + b.GetWidth() / 2, y = b.posY + 5;
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogText() {
		// Gives null when no alert was ever shown or the latest one is no longer showing, so a
		// test can tell a dismissed dialog from a shown one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static ChooseGameView choose(GameEngine engine) {
		MenuView menu = (MenuView) engine.currentView;
		waitFor(() -> !menu.showingSplash);
		tap(menu, menu.buttons, 0);
		ChooseGameView c = (ChooseGameView) engine.currentView;
		waitFor(() -> !c.showSplash);
		return c;
	}

	@Test
	public void splashOpensTheMenu() {
		GameEngine engine = start();
		assertEquals(1280, engine.screenWidth);
		assertNotNull(MelsaliaApplication.getInstance().splashBitmap);
		assertNotNull(MelsaliaApplication.getInstance().soundPool);
		assertTrue(engine.currentView instanceof MenuView);
	}

	@Test
	public void menuButtons() {
		GameEngine engine = start();
		MenuView menu = (MenuView) engine.currentView;
		tap(menu, menu.buttons, 1);
		// Menu button 1 shows the help text as an alert; button 2 opens the login screen.
		assertEquals(engine.activity.getString(R.string.help_text), dialogText());
		tap(menu, menu.buttons, 2);
		assertTrue(engine.currentView instanceof LoginViewGroup);
		// Message 6 leads back to the menu; the cast in choose depends on that.
		engine.myHandler.sendEmptyMessage(6);
		shadowOf(Looper.getMainLooper()).idle();
		choose(engine);
		assertFalse(engine.onlineMode);
	}

	@Test
	public void chooseGameOpensGamesAndBack() {
		GameEngine engine = start();
		ChooseGameView c = choose(engine);
		tap(c, c.buttons, 0);
		assertTrue(engine.currentView instanceof MenuView);
		c = choose(engine);
		tap(c, c.buttons, 4);
		DdzGameView ddz = (DdzGameView) engine.currentView;
		waitFor(() -> !ddz.loading);
		// Message 19 leaves the Doudizhu table for the choose-game screen, where button 3 opens
		// GameView.
		engine.myHandler.sendEmptyMessage(19);
		shadowOf(Looper.getMainLooper()).idle();
		ChooseGameView c2 = (ChooseGameView) engine.currentView;
		waitFor(() -> !c2.showSplash);
		tap(c2, c2.buttons, 3);
		assertTrue(engine.currentView instanceof GameView);
	}

	@Test
	public void savedGamesOfferContinue() throws Exception {
		GameEngine engine = start();
		// Saving both games first makes buttons 4 and 3 ask whether to continue, and the positive
		// button sets resumeGame before the game view opens.
		engine.ddzsave();
		engine.save();
		ChooseGameView c = choose(engine);
		tap(c, c.buttons, 4);
		assertEquals("是否繼續之前的遊戲進度？", dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine.resumeGame);
		DdzGameView ddz = (DdzGameView) engine.currentView;
		waitFor(() -> !ddz.loading);

		engine.myHandler.sendEmptyMessage(19);
		shadowOf(Looper.getMainLooper()).idle();
		ChooseGameView c2 = (ChooseGameView) engine.currentView;
		waitFor(() -> !c2.showSplash);
		tap(c2, c2.buttons, 3);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine.resumeGame);
		assertTrue(engine.currentView instanceof GameView);
	}

	@Test
	public void loginChecksSavedNameAndRegister() throws Exception {
		GameEngine engine = start();
		// Mode 0 is Context.MODE_PRIVATE. The login screen opened by message 7 fills its name
		// field from this file.
		try (FileOutputStream out = engine.activity.openFileOutput("ddzuser.txt", 0)) {
			out.write("alice".getBytes());
		}
		engine.myHandler.sendEmptyMessage(7);
		shadowOf(Looper.getMainLooper()).idle();
		LoginViewGroup g = (LoginViewGroup) engine.currentView;
		assertEquals("alice", g.getName());
		LoginView v = g.loginView;
		// An empty name gives the "illegal name" alert, and the three-letter name gives the 4-18
		// length alert, so the length check runs after the emptiness check.
		g.editText1.editText.setText("");
		tap(v, v.loginButtons, 1);
		assertEquals("用戶名不合法", dialogText());
		g.editText1.editText.setText("abc");
		tap(v, v.loginButtons, 1);
		assertEquals("用戶名必須為4-18位", dialogText());
		tap(v, v.loginButtons, 4);
		// Button 4 shows the password recovery text; button 0 switches to the register screen.
		assertTrue(dialogText().startsWith("找回密碼"));
		tap(v, v.loginButtons, 0);
		assertTrue(engine.currentView instanceof RegistViewGroup);
	}

	@Test
	public void registerChecksAndBack() {
		GameEngine engine = start();
		engine.myHandler.sendEmptyMessage(7);
		shadowOf(Looper.getMainLooper()).idle();
		engine.myHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		RegistViewGroup g = (RegistViewGroup) engine.currentView;
		RegistView v = g.registView;
		// The register fields are static on RegistViewGroup, so they are reached through the class
		// and not through g.
		RegistViewGroup.editText1.inputField.setText("bob");
		tapDown(v, v.buttonArray, 1);
		assertEquals("用戶名不合法，必須為4-18位", dialogText());
		RegistViewGroup.editText1.inputField.setText("bobby");
		RegistViewGroup.editText2.inputField.setText("1234");
		RegistViewGroup.editText3.inputField.setText("1235");
		tapDown(v, v.buttonArray, 1);
		assertEquals("兩次輸入密碼不一致", dialogText());
		// The password mismatch is caught locally, so the view never starts connecting.
		assertFalse(v.connecting);
		tapDown(v, v.buttonArray, 3);
		// Button 3 clears the checked flag; button 0 goes back to the login screen.
		assertFalse(v.checked);
		tapDown(v, v.buttonArray, 0);
		assertTrue(engine.currentView instanceof LoginViewGroup);
		engine.myHandler.sendEmptyMessage(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engine.currentView instanceof MenuView);
	}

	/** RegistView acts on the press. */
	static void tapDown(View v, BitButtonArray buttons, int i) {
		BitButton b = buttons.GetButton(i);
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.posX + 2, b.posY + 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void md5AndRxHelpers() throws Exception {
		// The expected value is the standard MD5 of "abc" in upper-case hex; the file variant must
		// hash the same bytes the same way.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.md5("abc"));
		File f = File.createTempFile("md5", ".txt");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("abc".getBytes());
		}
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.getLocalFileMd5(f));
		// A file that does not exist gives null rather than an exception.
		assertNull(Utils.getLocalFileMd5(new File(f.getPath() + ".missing")));

		Object value = new Object();
		Throwable t = OnErrorThrowable.addValueAsLastCause(new RuntimeException("x"), value);
		// Attaching the same value a second time gives back the same throwable rather than a new
		// wrapper.
		assertSame(t, OnErrorThrowable.addValueAsLastCause(t, value));
		OnErrorThrowable e = OnErrorThrowable.from(t);
		assertSame(value, e.getValue());
		assertTrue(e.isValueNull());
		assertFalse(OnErrorThrowable.from(new RuntimeException()).isValueNull());
		rx.exceptions.AssemblyStackTraceException a = new rx.exceptions.AssemblyStackTraceException("here");
		RuntimeException r = new RuntimeException(new IllegalStateException());
		// attachTo adds a to r's cause chain, which is how find locates it from r.
		a.attachTo(r);
		assertSame(a, rx.exceptions.AssemblyStackTraceException.find(r));
	}
}
