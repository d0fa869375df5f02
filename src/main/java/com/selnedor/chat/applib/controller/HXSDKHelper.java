/*
 * Keeps the IM account in memory and mirrors every change to the default SharedPreferences under
 * the keys username and pwd. onInit must run first, because it sets the application context that
 * save needs and loads the stored values. Setters called before onInit change only the fields.
 * getInstance returns whichever instance was constructed last, and null before any has been.
 * setUserHearder does not touch the account; it only derives a contact's index header.
 */
package com.selnedor.chat.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.selnedor.chat.domain.Contact;

/**
 * Holds the IM account (user name and password, kept in the default preferences) and the chat
 * login; the one instance is the last one created.
 */
public class HXSDKHelper {

	private static final String PREF_HX_ID = "username";
	private static final String PREF_PASSWORD = "pwd";

	/**
	 * This is set by the constructor, not by getInstance, so no instance is created on demand.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private String hxId = null;
	private String password = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Reads the saved account and, when both values are there, logs in again as the chat SDK's
	 * auto login would.
	 */
	public void onInit(Context context) {
		appContext = context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		hxId = prefs.getString(PREF_HX_ID, null);
		password = prefs.getString(PREF_PASSWORD, null);
		// Both values must be non-empty. After logout the saved password is null, so the next
		// start does not log in.
		if (!TextUtils.isEmpty(hxId) && !TextUtils.isEmpty(password)) {
			EMChatManager.getInstance().login(hxId, password, new EMCallBack() {
				public void onSuccess() {
				}

				public void onError(int code, String error) {
				}

				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		save(PREF_HX_ID, hxId);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		save(PREF_PASSWORD, password);
	}

	/**
	 * Forgets the password, then logs out of the chat SDK.
	 */
	public void logout(EMCallBack callback) {
		// The password is cleared and saved as null before the SDK logout starts, so it is gone
		// even if the logout fails.
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}

	/**
	 * Header is the initial letter of the nick (or of the user name without one), upper case,
	 * or "#" when it is not a letter A-Z.
	 */
	public void setUserHearder(String username, Contact user) {
		// For example, nick "ada" gives the header "A", while no nick and the user name "7x" give
		// "#".
		String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username;
		String header = "#";
		if (!TextUtils.isEmpty(name)) {
			char c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				header = String.valueOf(c);
			}
		}
		user.setHeader(header);
	}

	private void save(String key, String value) {
		if (appContext != null) {
			// commit writes synchronously and blocks the caller until the value is stored.
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(key, value).commit();
		}
	}
}
