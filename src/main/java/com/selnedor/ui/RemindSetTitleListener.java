/*
 * Title bar handler of RemindSetUi. The back button finishes the activity directly, with no save
 * or confirmation step.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Title bar of RemindSetUi: back closes the screen.
 */
class RemindSetTitleListener implements TitleBarEventListener {
	private final RemindSetUi activity;

	RemindSetTitleListener(RemindSetUi activity) {
		this.activity = activity;
	}

	@Override
	public void onBackBtnClick() {
		activity.finish();
	}
}
