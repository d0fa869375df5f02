/*
 * Positive button handler of the SMS confirm dialog in ForwardRecordActivity.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * OK in the "send by SMS?" dialog sends the record by SMS.
 */
class SmsConfirmPositiveListener implements DialogInterface.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	SmsConfirmPositiveListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the record goes out here. Unlike SmsForwardClickListener, no reminder SMS follows
		// it.
		activity.sendBySms(user);
	}
}
