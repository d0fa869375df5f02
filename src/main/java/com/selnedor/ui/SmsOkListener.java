/*
 * OK button handler of ShareSMSEditingActivity.
 */
package com.selnedor.ui;

import android.view.View;
import android.widget.EditText;

import com.cyrorel.assistant.R;

/**
 * OK sends the edited text to every recipient (SendSmsTask) behind a progress dialog.
 */
class SmsOkListener implements View.OnClickListener {
	private final ShareSMSEditingActivity activity;

	SmsOkListener(ShareSMSEditingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The text is read at tap time, and no empty check is made here.
		String message = ((EditText) activity.findViewById(R.id.sms_content)).getText().toString();
		// The progress dialog is shown before the task starts. SendSmsTask is an inner class, so
		// it is created with activity.new.
		activity.showProgressDialog(activity.getString(R.string.send_sms_progress));
		activity.new SendSmsTask(activity, message, null).execute();
	}
}
