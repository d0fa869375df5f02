/*
 * Back on the history screen only finishes the activity; no result is set here.
 */
package com.selnedor.account;

import com.selnedor.widget.TitleBarEventListener;

/**
 * The history screen's back button closes it.
 */
class GroupHistoryTitleBarListener implements TitleBarEventListener {
	private final AccountGroupHistoryActivity activity;

	GroupHistoryTitleBarListener(AccountGroupHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.finish();
	}
}
