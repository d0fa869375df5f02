/*
 * The guide's skip button. Outside about mode it records that the first launch is done, so the
 * guide is not shown again, and in every case it calls enterApp.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * The guide's jump button: marks the first launch as done and enters the app (in about mode it
 * only closes the guide).
 */
class JumpClickListener implements View.OnClickListener {

	private final GuideActivity mActivity;

	JumpClickListener(GuideActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// In about mode the first-launch mark is left unchanged.
		if (!mActivity.aboutMode) {
			mActivity.markFirstLaunchDone();
		}
		mActivity.enterApp();
	}
}
