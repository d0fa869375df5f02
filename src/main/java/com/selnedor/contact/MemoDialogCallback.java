/*
 * Only the negative button calls goBack; any other button does nothing here and leaves the remark
 * screen open.
 */
package com.selnedor.contact;

import android.content.DialogInterface;

/**
 * Cancelling the confirm dialog leaves the remark screen without saving.
 */
class MemoDialogCallback implements DialogInterface.OnClickListener {
	private final ContactSetMemoNameActivity activity;

	MemoDialogCallback(ContactSetMemoNameActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			activity.goBack();
		}
	}
}
