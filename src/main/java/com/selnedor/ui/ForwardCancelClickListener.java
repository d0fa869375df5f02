/*
 * Cancel button of the SMS/network forward dialog. It leaves the contact list as well, so nothing
 * is forwarded.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * Cancel closes the forward dialog and the contact list.
 */
class ForwardCancelClickListener implements View.OnClickListener {
	private final ForwardRecordActivity activity;

	ForwardCancelClickListener(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// cancel() also fires the dialog's cancel listener, if one is set, before the activity
		// finishes.
		activity.forwardDialog.cancel();
		activity.finish();
	}
}
