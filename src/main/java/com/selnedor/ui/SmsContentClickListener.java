/*
 * Click handler on the SMS text field of ShareSMSEditingActivity.
 */
package com.selnedor.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the message text opens the keyboard for it.
 */
class SmsContentClickListener implements View.OnClickListener {
	private final ShareSMSEditingActivity activity;

	SmsContentClickListener(ShareSMSEditingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 asks for the keyboard explicitly. The tapped view is passed, so that is the view
		// the keyboard types into.
		imm.showSoftInput(v, 0);
	}
}
