/*
 * Finishes the chart activity when the title bar's back image button is pressed; no other title
 * bar event is handled.
 */
package com.selnedor.account;

import com.selnedor.widget.TitleBarEventListener;

/**
 * The chart screen's back button closes it.
 */
class TitleBarListener implements TitleBarEventListener {
	private final AccountChartActivity activity;

	TitleBarListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.finish();
	}
}
