/*
 * Hooks the title bar's left button to the feedback screen. Pressing it closes the screen without
 * sending anything.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * The feedback screen's title bar: the back button leaves the screen.
 */
class FeedbackTitleBarListener implements TitleBarEventListener {

	private final UserFeedbackActivity mActivity;

	FeedbackTitleBarListener(UserFeedbackActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onLeftClick() {
		mActivity.finish();
	}
}
