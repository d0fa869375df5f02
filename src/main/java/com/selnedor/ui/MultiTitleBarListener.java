/*
 * Title bar handler for PickMultiPhoneContactsActivity. Both buttons only call back into that
 * activity, which holds the selection.
 */
package com.selnedor.ui;

import android.content.Intent;

import com.selnedor.widget.TitleBarEventListener;

import java.util.List;

/**
 * Back closes the multi picker; OK opens the SMS invitation for the checked contacts (NUM_LIST,
 * NAME_LIST), and does nothing while none is checked.
 */
class MultiTitleBarListener implements TitleBarEventListener {
	private final PickMultiPhoneContactsActivity activity;

	MultiTitleBarListener(PickMultiPhoneContactsActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.back();
	}

	public void onRightClick() {
		// This check comes first, so an OK tap with nothing selected neither opens the SMS screen
		// nor sends empty arrays.
		if (!activity.hasSelection()) {
			return;
		}
		List<String> numbers = activity.getSelectedMobiles();
		List<String> names = activity.getSelectedNames();
		Intent intent = new Intent(activity, ShareSMSEditingActivity.class);
		intent.putExtra("NUM_LIST", numbers.toArray(new String[numbers.size()]));
		intent.putExtra("NAME_LIST", names.toArray(new String[names.size()]));
		// The picker sees request code 26 in its onActivityResult when the SMS screen returns.
		activity.startActivityForResult(intent, 26);
	}
}
