/*
 * Title bar handler of ShareSMSEditingActivity. Its left button does the same as SmsCancelListener
 * and finishes without sending.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Back closes the SMS invitation without sending.
 */
class SmsTitleBarListener implements TitleBarEventListener {
	private final ShareSMSEditingActivity activity;

	SmsTitleBarListener(ShareSMSEditingActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}
}
