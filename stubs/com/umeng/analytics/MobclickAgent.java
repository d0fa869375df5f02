// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent. Analytics are not
// sent anywhere here: the page and session calls record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
