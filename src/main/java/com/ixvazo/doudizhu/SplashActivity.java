/*
 * Shows a loading background and records the landscape screen size in the application object
 * before the main game activity starts. onCreate sets ready and starts a SplashLoader thread. jump
 * starts another loader, polls ready, then opens DoudizhuActivity and finishes the splash.
 */
package com.ixvazo.doudizhu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;

import com.melsalia.utils.TLog;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {
	boolean ready = false ;
	boolean started = false ;
	boolean paused = false ;
	LinearLayout rootLayout;
	private void startLoader(){
		new Thread(new SplashLoader(this)).start() ;
	}
	public void jump(){
    	startLoader();
		Intent intent = new Intent(this,DoudizhuActivity.class);
		int sleep = 0;
		// wait while the flag stays set, at most about 30 rounds of 100 ms
		while(true) {
			sleep ++;
			// The loop ends at once when ready is false, so in that case the intent starts with no
			// delay.
			if(!ready || ++sleep >=60){
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.v("123", "start main");
		this.startActivity(intent);
		this.finish();
	}
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		TLog.v("123", "splash onCreate called");
		super.onCreate( savedInstanceState );
		Display dis = getWindowManager().getDefaultDisplay();
		int sw = dis.getWidth();
		int sh = dis.getHeight();
		int width, height;
		// width takes the shorter side and height the longer, whatever the current rotation.
		if (sw < sh) {
			width = sw;
			height = sh;
		} else {
			width = sh;
			height = sw;
		}

		int statusBarHeight = 0;
		// Only API levels 11 and 12 look up the status bar height through the internal dimen class
		// and subtract it from the shorter side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			new Point();
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (NoSuchFieldException e) {
			}
			try {
				x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = getResources().getDimensionPixelSize(x);
				TLog.e("screeninfo", String.valueOf(x));
			} catch (NumberFormatException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
			width -= statusBarHeight;
		}

		// The longer side becomes screenWidth, so an 800 by 1280 display is stored as 1280 wide
		// and 800 high.
		MelsaliaApplication.getInstance().screenWidth = height;
		MelsaliaApplication.getInstance().screenHeight = width;
		TLog.e("123", "MelsaliaApplication width,height:"+MelsaliaApplication.getInstance().screenWidth+","+MelsaliaApplication.getInstance().screenHeight);
		rootLayout = new LinearLayout(this);
		int screenWidth = MelsaliaApplication.getInstance().screenWidth;
		rootLayout.setBackgroundResource(R.drawable.bg_load);
		setContentView(rootLayout);
		started = false ;
		paused = false ;
		ready = true ;
		startLoader();
	}
	@Override
	protected void onDestroy() {
		TLog.v("123", "splash ondestroy");
		super.onDestroy();
	}	
}
