/*
 * Hooks the title bar's back button to the groups screen, so pressing it closes the screen.
 */
package com.selnedor.ui;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Back closes the groups list.
 */
class GroupTitleBarListener implements TitleBarEventListener {
	private final ForwardRecord2GroupActivity activity;

	GroupTitleBarListener(ForwardRecord2GroupActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}
}
