/*
 * Choice handler for the voice entry list of RemindSetUi.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Picking an item of the voice entry dialog of RemindSetUi stores it and closes the dialog.
 */
class VoiceEntryChoiceListener implements DialogInterface.OnClickListener {
	private final RemindSetUi activity;

	VoiceEntryChoiceListener(RemindSetUi activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// voiceEntryWay is written before applyVoiceEntryWay runs, so both hold the same index.
		// dismiss comes last.
		activity.voiceEntryWay = which;
		activity.applyVoiceEntryWay(which);
		dialog.dismiss();
	}
}
