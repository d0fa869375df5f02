/*
 * Forward button of the group forward dialog. The activity's type decides between a batch send and
 * a single send, and the sending flag decides whether a reminder goes out too.
 */
package com.selnedor.ui;

import android.view.View;

import com.hyphenate.chat.EMGroup;

/**
 * Sends the record (or each record of a batch) to the group, and the reminder for the group when
 * "also remind them" is checked.
 */
class GroupForwardClickListener implements View.OnClickListener {
	private final ForwardRecord2GroupActivity activity;
	private final EMGroup group;

	GroupForwardClickListener(ForwardRecord2GroupActivity activity, EMGroup group) {
		this.activity = activity;
		this.group = group;
	}

	public void onClick(View v) {
		// The test ignores case, so for example "More" and "moreRecords" both take the batch path.
		if (activity.type.toLowerCase().startsWith("more")) {
			// In a batch, the reminder is sent before the records. alarm.init() must run before
			// forwardReminder.
			if (activity.sending && activity.alarm != null) {
				activity.alarm.init();
				activity.forwardReminder(group);
			}
			activity.sendMultiple(group);
		} else {
			// For a single record the order is reversed: the record goes first and the reminder
			// after it.
			activity.sendToGroup(group);
			if (activity.sending && activity.alarm != null) {
				activity.alarm.init();
				activity.forwardReminder(group);
			}
		}
	}
}
