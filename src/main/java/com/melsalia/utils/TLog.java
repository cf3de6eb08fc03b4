package com.melsalia.utils;

import android.util.Log;

/**
 * Log wrapper used by the views and helpers.
 */
public class TLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
