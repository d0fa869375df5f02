/*
 * Singleton over the app's shared preferences file, SpUtil.REMIND_PREFERENCE_NAME, holding the
 * gesture-lock settings. Every setter writes with apply, which updates the in-memory values at
 * once and saves in the background, so a getter called right after a setter already sees the new
 * value. Each tag has its own attempt counter under the KEY_HAND_LOCK_COUNTER prefix, which is how
 * clearHandLockCounterMap finds them all.
 */
package com.hyphenate.chatuidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

import java.util.HashSet;

/**
 * Gesture-lock settings: whether the lock is on, its pattern, the wrong-attempt counters and the
 * time of the last wrong attempt. Kept in the app preferences.
 */
public class PreferenceManager {

	private static final String KEY_SETTING_HAND_LOCK = "setting_hand_lock";
	private static final String KEY_HAND_LOCK_PASSWORD = "hand_lock_password";
	private static final String KEY_HAND_LOCK_TIME = "hand_lock_time";
	/**
	 * Prefix to which the tag is appended; tag "login" gives the key "hand_lock_counter_login".
	 */
	private static final String KEY_HAND_LOCK_COUNTER = "hand_lock_counter_";

	private static PreferenceManager mInstance;
	private SharedPreferences mPrefs;

	private PreferenceManager(Context context) {
		mPrefs = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceManager getInstance() {
		if (mInstance == null) {
			// The application object serves as the context, so no caller's activity is held by the
			// singleton.
			mInstance = new PreferenceManager(RemindApplication.getInstance());
		}
		return mInstance;
	}

	public boolean getSettingMsgHandLock() {
		return mPrefs.getBoolean(KEY_SETTING_HAND_LOCK, false);
	}

	public void setSettingMsgHandLock(boolean on) {
		mPrefs.edit().putBoolean(KEY_SETTING_HAND_LOCK, on).apply();
	}

	public String getCurrentHandLockPassword() {
		// null means no pattern has been stored.
		return mPrefs.getString(KEY_HAND_LOCK_PASSWORD, null);
	}

	public void setCurrentHandLockPassword(String password) {
		mPrefs.edit().putString(KEY_HAND_LOCK_PASSWORD, password).apply();
	}

	public boolean verifyHandLockPassword(String password) {
		String current = getCurrentHandLockPassword();
		// With no stored pattern every input fails, null included.
		return current != null && current.equals(password);
	}

	public int getHandlockPasswordAttemptCount(String tag) {
		// A tag that was never written counts 0 attempts.
		return mPrefs.getInt(KEY_HAND_LOCK_COUNTER + tag, 0);
	}

	public void setHandlockPasswordAttemptCount(String tag, int count) {
		mPrefs.edit().putInt(KEY_HAND_LOCK_COUNTER + tag, count).apply();
	}

	/**
	 * Resets every wrong-attempt counter.
	 */
	public void clearHandLockCounterMap() {
		SharedPreferences.Editor editor = mPrefs.edit();
		// The key set is copied before the loop so it is read from a snapshot; removals go through
		// the editor and take effect on apply.
		for (String key : new HashSet<String>(mPrefs.getAll().keySet())) {
			if (key.startsWith(KEY_HAND_LOCK_COUNTER)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	/**
	 * Time of the last wrong attempt in milliseconds as text, or "" if none was stored.
	 */
	public String getHandlockTime() {
		return mPrefs.getString(KEY_HAND_LOCK_TIME, "");
	}

	public void setHandlockTime() {
		// Stored as the decimal text of System.currentTimeMillis(), so readers parse it as a long
		// and treat "" as no attempt.
		mPrefs.edit().putString(KEY_HAND_LOCK_TIME, Long.toString(System.currentTimeMillis())).apply();
	}
}
