/*
 * Choice handler for the received voice list of RemindSetUi.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Picking an item of the received voice dialog of RemindSetUi stores it and closes the dialog.
 */
class ReceiveVoiceChoiceListener implements DialogInterface.OnClickListener {
	private final RemindSetUi activity;

	ReceiveVoiceChoiceListener(RemindSetUi activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The field is written before applyReceiveVoiceWay runs, so that method and any later read
		// see the same index.
		activity.receiveVoiceWay = which;
		activity.applyReceiveVoiceWay(which);
		dialog.dismiss();
	}
}
