/*
 * Static lookups that each go straight to User; nothing is cached, so every call sees the latest
 * stored user.
 */
package com.selnedor.user;

import android.content.Context;

/**
 * The signed-in user's id (its IM account), name and avatar, as kept by User.
 */
public class UserManager {

	public static String getUserId(Context context) {
		// Needs a current user: a null from getCurUserInfo makes this field read throw
		// NullPointerException.
		return User.getCurUserInfo(context).im_account;
	}

	public static String getUserName(Context context) {
		return User.getUserNickName(context);
	}

	/**
	 * The stored portrait key is the avatar's URL (ImageLoaderHelper loads it as such).
	 */
	public static String getAvatarUrl(Context context) {
		return User.getUserPortraitKey(context);
	}
}
