/*
 * Negative button handler of the SMS confirm dialog in ForwardRecordActivity. No record or
 * reminder is sent.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Cancel in the "send by SMS?" dialog only closes it.
 */
class SmsConfirmNegativeListener implements DialogInterface.OnClickListener {

	SmsConfirmNegativeListener(ForwardRecordActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
