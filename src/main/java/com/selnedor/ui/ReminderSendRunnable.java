/*
 * Final step of the reminder send in ForwardRecordActivity. It reads the message status, so it
 * only makes sense once the chat client has set that status.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * After the reminder for the contact was handed to the chat client: closes the progress, tells
 * whether it was sent and closes the screen.
 */
class ReminderSendRunnable implements Runnable {
	private final ForwardRecordActivity activity;
	private final EMMessage message;

	ReminderSendRunnable(ForwardRecordActivity activity, EMMessage message, EMConversation conversation) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		// It touches a dialog and a toast, so it must run on the main thread. The null check
		// covers a send where no progress dialog was shown.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// Only a failure gets a toast, and the screen closes either way.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		}
		activity.finish();
	}
}
