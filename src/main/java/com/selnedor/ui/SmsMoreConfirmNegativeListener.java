/*
 * Negative button handler of the batch SMS confirm dialog. Neither the reminder nor any record is
 * sent.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Cancel in the "send one SMS per record?" dialog only closes it.
 */
class SmsMoreConfirmNegativeListener implements DialogInterface.OnClickListener {

	SmsMoreConfirmNegativeListener(ForwardRecordActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
