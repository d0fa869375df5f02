/*
 * Posted on the forward-record screen after each record of a batch sent to one contact. It reports
 * failures at once, announces success on the last record, and closes the progress dialog after
 * each earlier record.
 */
package com.selnedor.ui;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * After record i of total was handed to the chat client: a failure is told at once, the last one
 * tells the batch went out. Progress dialogs of earlier records are closed; the last stays until
 * sendMoreMessages closes it.
 */
class MoreSendProgressRunnable implements Runnable {
	private final ForwardRecordActivity activity;
	private final EMMessage message;
	private final int index;
	private final int total;
	private final EaseUser user;

	MoreSendProgressRunnable(ForwardRecordActivity activity, EMMessage message, int index, int total, EaseUser user) {
		this.activity = activity;
		this.message = message;
		this.index = index;
		this.total = total;
		this.user = user;
	}

	public void run() {
		// The status is read when the runnable runs, not when it was posted.
		if (message.status() == EMMessage.Status.FAIL) {
			activity.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
		} else if (index == total - 1) {
			activity.showToast(activity.getString(R.string.has_forward_to, user.getDisplayName()));
		}
		// With total 3, the runs for indexes 0 and 1 close the dialog and the run for index 2
		// leaves it open. The dialog can be null, so it is checked first.
		if (index < total - 1 && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
