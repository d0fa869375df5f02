/*
 * Removes a name from the blacklist the Hyphenate chat client keeps. A HyphenateException from the
 * contact manager is logged with the name and not passed on to the caller.
 */
package com.selnedor.data;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * The blacklist kept on this device by the chat client.
 */
public class BlackListStore {

	/**
	 * Unblocks the name; a failure is only logged.
	 */
	public static void remove(Context context, String name) {
		try {
			EMClient.getInstance().contactManager().removeUserFromBlackList(name);
		} catch (HyphenateException e) {
			Log.e("BlackListStore", "remove " + name + ": " + e.getMessage());
		}
	}
}
