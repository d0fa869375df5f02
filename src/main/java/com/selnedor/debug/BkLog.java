/*
 * Static wrappers that pass a tag and message straight to android.util.Log at debug, info and
 * error level; the subclasses inherit them unchanged.
 */
package com.selnedor.debug;

import android.util.Log;

/**
 * The app's log calls, written to logcat. RecordLog, ImslLog and DebugLog are the same log under
 * their older names.
 */
public class BkLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
