/*
 * A View listener for a MessageDialog button rather than a DialogInterface one. It dismisses the
 * dialog before saving, so the dialog is closed even if saveMemoName leaves the screen.
 */
package com.selnedor.contact;

import android.view.View;

import com.selnedor.ui.MessageDialog;

/**
 * Confirming the dialog closes it and saves the remark name.
 */
class MemoDialogClickListener implements View.OnClickListener {
	private final ContactSetMemoNameActivity activity;
	private final MessageDialog dialog;

	MemoDialogClickListener(ContactSetMemoNameActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.saveMemoName();
	}
}
