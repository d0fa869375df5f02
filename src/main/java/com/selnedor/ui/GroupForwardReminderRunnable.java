/*
 * Posted once the group reminder message has been handed to the chat client. It reports a failed
 * send, then closes the group forward screen whatever the outcome.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * After the reminder for the group was handed to the chat client: tells a failure and closes the
 * screen.
 */
class GroupForwardReminderRunnable implements Runnable {
	private final ForwardRecord2GroupActivity activity;
	private final EMMessage message;

	GroupForwardReminderRunnable(ForwardRecord2GroupActivity activity, EMMessage message, EMConversation conversation) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		// The status is read when the runnable runs, not when it was posted.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		}
		// The screen closes on both failure and success, so this runs last in the reminder flow.
		activity.finish();
	}
}
