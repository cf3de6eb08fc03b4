/*
 * run builds the splash, then checks up to 100 times, idling 100 ms between checks, for the intent
 * it starts, and builds the main activity from that intent. It then performs each step and idles
 * for the step's wait or 600 ms. Each idle pass calls followSurfaces, which compares the
 * SurfaceViews now in the window with the last list and calls the create or destroy callback for
 * each view that appeared or left. report draws the content view into a bitmap through the
 * recursive draw. It keeps the last dialog and toast it printed so each one is printed only once.
 */
package com.ixvazo.doudizhu.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvazo.doudizhu.DoudizhuActivity;
import com.ixvazo.doudizhu.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device (not part of the app): under Robolectric it starts SplashActivity in
 * landscape 1280x720, idles the main looper, calls the shown SurfaceViews' surfaceCreated and
 * surfaceDestroyed as a screen would, feeds the steps given in the system property "steps", and
 * after each step writes the shown screen (drawn through the views' own onDraw) to
 * target/screens/NN.png and prints its class and any dialog or toast text.
 * Steps, separated by spaces: tap:X,Y  type:N:TEXT (the N-th text field)  ok  cancel  wait:MS
 * Run: mvn -q test -Dtest=DeviceLauncher -Dsteps="wait:1000 tap:640,400"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceLauncher {
	private Activity splash, activity;
	private List<SurfaceView> surfaces = new ArrayList<>();
	private Dialog shownDialog;
	private CharSequence shownToast;
	private int shot;

	@Test
	public void run() throws Exception {
		new File("target/screens").mkdirs();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		report("start");
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			idle(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("the splash did not open the main activity");
		}
		activity = Robolectric.buildActivity(DoudizhuActivity.class, next).setup().get();
		idle(1000);
		report("main activity");
		String steps = System.getProperty("steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			doStep(step);
			idle(step.startsWith("wait:") ? Integer.parseInt(step.substring(5)) : 600);
			report(step);
		}
		for (SurfaceView v : surfaces) {
			((SurfaceHolder.Callback) v).surfaceDestroyed(v.getHolder());
		}
	}

	private void doStep(String step) {
		if (step.startsWith("tap:")) {
			String[] xy = step.substring(4).split(",");
			float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
			View root = activity.getWindow().getDecorView();
			long t = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			idle(50);
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (step.startsWith("type:")) {
			String[] p = step.split(":", 3);
			List<EditText> fields = new ArrayList<>();
			collect(activity.getWindow().getDecorView(), EditText.class, fields);
			fields.get(Integer.parseInt(p[1])).setText(p[2]);
		} else if (step.equals("ok") || step.equals("cancel")) {
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			d.getButton(step.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (!step.startsWith("wait:")) {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Runs the main looper for ms milliseconds of real time, following the shown surfaces. */
	private void idle(int ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity != null) {
				followSurfaces();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
	}

	private void followSurfaces() {
		List<SurfaceView> now = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), SurfaceView.class, now);
		for (SurfaceView v : surfaces) {
			if (!now.contains(v)) {
				((SurfaceHolder.Callback) v).surfaceDestroyed(v.getHolder());
			}
		}
		for (SurfaceView v : now) {
			if (!surfaces.contains(v)) {
				((SurfaceHolder.Callback) v).surfaceCreated(v.getHolder());
			}
		}
		surfaces = now;
	}

	private static <T> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), type, out);
			}
		}
	}

	private void report(String step) throws Exception {
		Activity a = activity != null ? activity : splash;
		ViewGroup frame = a.findViewById(android.R.id.content);
		View content = frame.getChildAt(0);
		String name = activity != null ? content.getClass().getSimpleName() : "SplashActivity";
		Bitmap bmp = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		draw(content, new Canvas(bmp));
		File f = new File(String.format("target/screens/%02d.png", shot++));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder line = new StringBuilder(step + " -> " + name + " (" + f + ")");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d != shownDialog) {
			shownDialog = d;
			CharSequence title = shadowOf(d).getTitle();
			line.append("\n  dialog: ").append(title == null ? "" : title + ": ");
			if (d instanceof AlertDialog) {
				line.append(shadowOf((AlertDialog) d).getMessage());
			}
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != shownToast) {
			shownToast = toast;
			line.append("\n  toast: ").append(toast);
		}
		System.out.println(line);
	}

	/** Draws SurfaceViews through their own onDraw, other views as they draw themselves. */
	private static void draw(View v, Canvas canvas) throws Exception {
		if (v instanceof SurfaceView) {
			v.getClass().getMethod("onDraw", Canvas.class).invoke(v, canvas);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g.getBackground() != null) {
				g.getBackground().setBounds(0, 0, g.getWidth(), g.getHeight());
				g.getBackground().draw(canvas);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				canvas.save();
				canvas.translate(c.getLeft(), c.getTop());
				draw(c, canvas);
				canvas.restore();
			}
		} else {
			v.draw(canvas);
		}
	}
}
