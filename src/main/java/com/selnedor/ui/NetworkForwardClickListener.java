/*
 * Chat forwarding to one contact. It picks the batch or single send path of ForwardRecordActivity
 * and adds the reminder message when both isForwarding and reminder are set.
 */
package com.selnedor.ui;

import android.view.View;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * "By network": sends the record (or each record of a batch) as a chat message, and the reminder
 * for the contact when "also remind them" is checked.
 */
class NetworkForwardClickListener implements View.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	NetworkForwardClickListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(View v) {
		// The prefix test ignores case, so "More…" and "more…" both count as a batch.
		if (activity.recordType.toLowerCase().startsWith("more")) {
			// For a batch the reminder goes before the records. For a single record it follows the
			// record. In both cases init() runs just before the reminder is sent.
			if (activity.isForwarding && activity.reminder != null) {
				activity.reminder.init();
				activity.sendReminderMessage(user);
			}
			activity.sendMoreMessages(user);
		} else {
			activity.sendSingleMessage(user);
			if (activity.isForwarding && activity.reminder != null) {
				activity.reminder.init();
				activity.sendReminderMessage(user);
			}
		}
	}
}
