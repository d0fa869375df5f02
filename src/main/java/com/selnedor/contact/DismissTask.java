/*
 * Being a Runnable, it can be posted to run later. The isFinishing check skips the dismiss when
 * the activity is already closing.
 */
package com.selnedor.contact;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the dialog unless its activity is already finishing.
 */
class DismissTask implements Runnable {
	private final Activity activity;
	private final Dialog dialog;

	DismissTask(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void run() {
		if (!activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
