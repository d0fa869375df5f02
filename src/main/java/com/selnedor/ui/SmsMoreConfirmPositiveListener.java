/*
 * Positive button handler of the batch SMS confirm dialog in ForwardRecordActivity.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

import com.cyrorel.assistant.R;
import com.hyphenate.chatuidemo.sms.SmsHelper;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * OK in the "send one SMS per record?" dialog: the reminder for the contact first (when "also
 * remind them" is checked), then the records.
 */
class SmsMoreConfirmPositiveListener implements DialogInterface.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	SmsMoreConfirmPositiveListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The order is the reverse of the single path: the reminder SMS comes before
		// sendMoreBySms, and init() runs just before the reminder is composed.
		if (activity.isForwarding && activity.reminder != null) {
			activity.reminder.init();
			String from = activity.getString(R.string.from) + RemindApplication.getInstance().getMyDisplayName();
			SmsHelper.sendMessage(activity, user, SmsHelper.composeReminderContent(activity, activity.reminder, from));
		}
		// There is no explicit dismiss, because an AlertDialog button closes the dialog after this
		// handler returns.
		activity.sendMoreBySms(user);
	}
}
