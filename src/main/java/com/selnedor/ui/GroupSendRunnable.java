/*
 * Posted after a single record has been handed to the chat client for a group. It closes the wait
 * dialog, shows the outcome with the group's name, and always closes the screen.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

/**
 * After the record was handed to the chat client: closes the wait dialog, tells whether it reached
 * the group and closes the screen.
 */
class GroupSendRunnable implements Runnable {
	private final ForwardRecord2GroupActivity activity;
	private final EMMessage message;
	private final EMGroup group;

	GroupSendRunnable(ForwardRecord2GroupActivity activity, EMMessage message, EMGroup group) {
		this.activity = activity;
		this.message = message;
		this.group = group;
	}

	public void run() {
		// The wait dialog can be null, so it is checked first.
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
		}
		// The status is read when the runnable runs, not when it was posted.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		} else {
			activity.showToast(activity.getString(R.string.has_forward_to, group.getGroupName()));
		}
		// The screen finishes on both failure and success.
		activity.finish();
	}
}
