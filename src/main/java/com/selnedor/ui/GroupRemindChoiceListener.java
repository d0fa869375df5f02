/*
 * Handles the reminder time picked for a group. It rebuilds the reminder for the batch or the
 * single record, following the activity's type.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

import com.hyphenate.chat.EMGroup;

/**
 * The chosen time (an index of remind_others_time_itmes) becomes the group's reminder.
 */
class GroupRemindChoiceListener implements DialogInterface.OnClickListener {
	private final ForwardRecord2GroupActivity activity;
	private final EMGroup group;

	GroupRemindChoiceListener(ForwardRecord2GroupActivity activity, EMGroup group) {
		this.activity = activity;
		this.group = group;
	}

	/**
	 * which is the index of the tapped item in the time list. It replaces the default choice 0 set
	 * when the box was checked.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (activity.type.toLowerCase().startsWith("more")) {
			activity.sendCountSummary(which, group);
		} else {
			activity.prepareRemind(which, group);
		}
	}
}
