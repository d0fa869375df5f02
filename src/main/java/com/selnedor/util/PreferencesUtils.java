/*
 * Every call opens the preference file through the given context, so callers hold no instance;
 * reads return the given default when the key is absent.
 */
package com.selnedor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app preferences (SpUtil.REMIND_PREFERENCE_NAME, the file the screens'
 * sharedPreferences use).
 */
public class PreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, SpUtil.PREFERENCE_MODE);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously and returns whether the value was saved, which is what these
		// putters return.
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return prefs(context).edit().putInt(key, value).commit();
	}
}
