/*
 * Title bar handler of ForwardRecordActivity. Leaving this way sends nothing and sets no result.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Back closes the forward contact list.
 */
class TitleBarListener implements TitleBarEventListener {
	private final ForwardRecordActivity activity;

	TitleBarListener(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}
}
