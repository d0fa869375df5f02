/*
 * Posted after one reminder of a batch forward to a group has been handed to the chat client. It
 * closes the wait dialog and reports a failure; a success shows nothing here.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

/**
 * After reminder i of len was handed to the chat client: closes its wait dialog and tells a
 * failure.
 */
class GroupMoreItemRunnable implements Runnable {
	private final ForwardRecord2GroupActivity activity;
	private final EMMessage message;

	GroupMoreItemRunnable(ForwardRecord2GroupActivity activity, EMMessage message, int index, int len, EMGroup group) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		// The wait dialog can be null, so it is checked first.
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
		}
		// Each failed reminder shows its own toast.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		}
	}
}
