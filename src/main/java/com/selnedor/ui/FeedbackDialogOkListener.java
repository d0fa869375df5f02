/*
 * The single button of the "feedback sent" dialog. It ends the feedback screen, so the user
 * returns to where they came from.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * OK of the "feedback sent" dialog: closes the dialog and the feedback screen.
 */
class FeedbackDialogOkListener implements DialogInterface.OnClickListener {

	private final UserFeedbackActivity mActivity;

	FeedbackDialogOkListener(UserFeedbackActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the activity finishes, so its window does not outlive the
		// activity.
		dialog.dismiss();
		mActivity.finish();
	}
}
