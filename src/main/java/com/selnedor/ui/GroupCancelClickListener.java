/*
 * Cancel button of the group forward dialog. It only closes the dialog and leaves the groups list
 * open for another choice.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * Cancel closes the forward dialog; offline it is the OK of the "network unavailable" notice.
 */
class GroupCancelClickListener implements View.OnClickListener {
	private final ForwardRecord2GroupActivity activity;

	GroupCancelClickListener(ForwardRecord2GroupActivity activity, Boolean isNetworkAvailable) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The screen itself stays open.
		activity.forwardDialog.cancel();
	}
}
