// Stand-in for the Umeng social share SDK class com.umeng.socialize.weixin.view.WXCallbackActivity,
// the screen WeChat calls back after a share or login. There is no WeChat here: it has nothing
// to hand the callback to, and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
