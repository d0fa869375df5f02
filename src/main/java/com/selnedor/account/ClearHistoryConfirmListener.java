/*
 * Bridges the confirmation dialog to the detail screen: only a positive result calls
 * clearAllHistory, and a result of false does nothing.
 */
package com.selnedor.account;

import android.os.Bundle;

import com.hyphenate.easeui.widget.EaseAlertDialog;

/**
 * Clears the group's entries once the user confirms.
 */
class ClearHistoryConfirmListener implements EaseAlertDialog.AlertDialogUser {
	private final AccountGroupDetailActivity activity;

	ClearHistoryConfirmListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void onResult(boolean confirmed, Bundle bundle) {
		if (confirmed) {
			activity.clearAllHistory();
		}
	}
}
