/*
 * Click handler that passes its contact to showRemindOtherChoice, so the dialog that opens knows
 * whom the reminder is for.
 */
package com.selnedor.ui;

import android.view.View;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Opens the choice of when the contact is reminded.
 */
class RemindOtherClickListener implements View.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	RemindOtherClickListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(View v) {
		activity.showRemindOtherChoice(user);
	}
}
