/*
 * Sends plain text to a single app. setPackage limits the ACTION_SEND intent to PACKAGE_WEIXIN,
 * and resolveActivity checks that an activity of that package can take it. Without that check,
 * startActivity would throw ActivityNotFoundException when no such activity exists.
 */
package com.cyrorel.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cyrorel.assistant.R;

/**
 * Hands a record's text from a screen to WeChat (the app's chat partner app) to send on.
 */
public class ActivityHelper {

	private static final String PACKAGE_WEIXIN = "com.tencent.mm";

	private final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/** Opens WeChat's send screen with the text, or says WeChat is not installed. */
	public void shareToWeixin(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(PACKAGE_WEIXIN);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			// The app's display name from share_weixin is filled into the share_not_installed
			// text.
			Toast.makeText(activity, activity.getString(R.string.share_not_installed, activity.getString(R.string.share_weixin)),
					Toast.LENGTH_SHORT).show();
		}
	}
}
