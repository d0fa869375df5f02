/*
 * Closes the guide activity when the back button is clicked; nothing is saved or returned.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * The guide's back button: leaves the guide.
 */
class BackClickListener implements View.OnClickListener {

	private final GuideActivity mActivity;

	BackClickListener(GuideActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
