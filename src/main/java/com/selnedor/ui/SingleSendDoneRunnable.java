/*
 * Final step of a single chat forward in ForwardRecordActivity. It works like ReminderSendRunnable
 * but also shows a toast on success.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMMessage;
import com.selnedor.contact.ContactHelper;

/**
 * After a single record was handed to the chat client: closes the progress, tells whether it was
 * sent and closes the screen.
 */
class SingleSendDoneRunnable implements Runnable {
	private final ForwardRecordActivity activity;
	private final EMMessage message;

	SingleSendDoneRunnable(ForwardRecordActivity activity, EMMessage message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// FAIL is the only status treated as a failure. Any other status shows the success toast.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		} else {
			// The recipient shown is the message's target id, turned into a display name by
			// ContactHelper.
			activity.showToast(activity.getString(R.string.has_forward_to, ContactHelper.getInstance().getDisplayName(message.getTo())));
		}
		activity.finish();
	}
}
