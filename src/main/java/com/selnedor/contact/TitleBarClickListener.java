/*
 * Maps the title bar's two buttons onto the activity, calling the same goBack and saveMemoName
 * that the memo dialog's listeners use.
 */
package com.selnedor.contact;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Back leaves the remark screen; save stores the remark name.
 */
class TitleBarClickListener implements TitleBarEventListener {
	private final ContactSetMemoNameActivity activity;

	TitleBarClickListener(ContactSetMemoNameActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.goBack();
	}

	public void onRightClick() {
		activity.saveMemoName();
	}
}
