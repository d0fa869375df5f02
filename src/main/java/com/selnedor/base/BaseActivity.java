/*
 * Gives every screen a context, the app preferences and a text scale, all set in onCreate, so
 * getScale and scaleFontSize give the chosen scale only after onCreate has run. Toasts go through
 * showToast, which checks a flag kept in step with the lifecycle.
 */
package com.selnedor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selnedor.util.SpUtil;
import com.selnedor.widget.ScaleViewGroupTextSize;

/**
 * Root of the app's activities: keeps a context and the app preferences, scales text by the
 * user's font size setting, and shows toasts only while the activity is in the foreground.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * True from onResume until onStop, so toasts are dropped once the activity is stopped. A
	 * paused but unstopped screen still shows them.
	 */
	protected boolean showToastFlag = false;
	protected Context mContext;
	protected SharedPreferences sharedPreferences;

	/**
	 * Read in onCreate; scaleFontSize applies it to a view tree, and getScale returns it.
	 */
	private float mBaseScale = 1.0f;
	private ScaleViewGroupTextSize mBaseScaler;

	public BaseActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sharedPreferences = getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, MODE_PRIVATE);
		// Same mapping as ScaleBaseActivity: 0, 1, 2, 3 give 0.6, 0.8, 1.0, 1.2.
		switch (sharedPreferences.getInt(SpUtil.FONT_SIZE_SCALE, 2)) {
		case 0:
			mBaseScale = 0.6f;
			break;
		case 1:
			mBaseScale = 0.8f;
			break;
		case 3:
			mBaseScale = 1.2f;
			break;
		default:
			mBaseScale = 1.0f;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showToastFlag = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		showToastFlag = false;
	}

	public float getScale() {
		return mBaseScale;
	}

	protected void scaleFontSize(ViewGroup group) {
		// The scaler is made on first use and kept for later calls.
		if (mBaseScaler == null) {
			mBaseScaler = new ScaleViewGroupTextSize(this);
		}
		mBaseScaler.scaleTextSize(group, mBaseScale);
	}

	public void showToast(String textString) {
		if (showToastFlag)
			Toast.makeText(mContext, textString, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int strId) {
		if (showToastFlag)
			Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Target of the layouts' back buttons (android:onClick="back").
	 */
	public void back(View view) {
		finish();
	}
}
