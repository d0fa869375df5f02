/*
 * Cancel button handler of ShareSMSEditingActivity. It finishes the screen without starting a
 * SendSmsTask.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * Cancel closes the SMS invitation without sending.
 */
class SmsCancelListener implements View.OnClickListener {
	private final ShareSMSEditingActivity activity;

	SmsCancelListener(ShareSMSEditingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
