/*
 * Applies the reminder time picked for one contact in ForwardRecordActivity.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * The chosen time (an index of remind_others_time_itmes) becomes the contact's reminder.
 */
class RemindOtherChoiceListener implements DialogInterface.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	RemindOtherChoiceListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped index. It is passed on unchanged through the same batch or single
		// split as the checkbox default of 0.
		if (activity.recordType.toLowerCase().startsWith("more")) {
			activity.forwardRecords(which, user);
		} else {
			activity.prepareRemindOther(which, user);
		}
	}
}
