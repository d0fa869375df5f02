/*
 * Posted after each record of a batch forward to a group. It reports every failure at once and
 * announces success only for the last record.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

/**
 * After record i of len was handed to the chat client: a failure is told at once, the last one
 * tells the batch reached the group.
 */
class GroupProgressRunnable implements Runnable {
	private final ForwardRecord2GroupActivity activity;
	private final EMMessage message;
	private final int index;
	private final int len;
	private final EMGroup group;

	GroupProgressRunnable(ForwardRecord2GroupActivity activity, EMMessage message, int index, int len, EMGroup group) {
		this.activity = activity;
		this.message = message;
		this.index = index;
		this.len = len;
		this.group = group;
	}

	public void run() {
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		} else if (index == len - 1) {
			activity.showToast(activity.getString(R.string.has_forward_to, group.getGroupName()));
		}
	}
}
