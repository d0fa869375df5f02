/*
 * Title bar handler of PickSinglePhoneContactActivity. Only onLeftClick is implemented, and it
 * ends the picker at once.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Back closes the single phone-book picker without a result.
 */
class SingleTitleBarListener implements TitleBarEventListener {
	private final PickSinglePhoneContactActivity activity;

	SingleTitleBarListener(PickSinglePhoneContactActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}
}
