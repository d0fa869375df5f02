/*
 * Forwards the picker's title bar events to the activity: the back image button calls back() and
 * the save button calls save().
 */
package com.selnedor.account;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Title bar of the member picker: back leaves it, save returns the checked contacts.
 */
class PickTitleListener implements TitleBarEventListener {
	private final AccountGroupMemberPickActivity activity;

	PickTitleListener(AccountGroupMemberPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.back();
	}

	@Override
	public void onSaveBtn() {
		activity.save();
	}
}
