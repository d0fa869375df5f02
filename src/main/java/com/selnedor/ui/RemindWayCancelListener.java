/*
 * Shared cancel handler for the choice dialogs of RemindSetUi. ReceiveVoiceCancelListener and
 * VoiceEntryCancelListener extend it.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Cancel of a choice dialog of RemindSetUi: closes it and keeps the stored choice.
 */
class RemindWayCancelListener implements DialogInterface.OnClickListener {

	RemindWayCancelListener(RemindSetUi activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is ignored, and only the dialog is closed.
		dialog.dismiss();
	}
}
