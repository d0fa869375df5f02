/*
 * Broadcast receiver bound to one ForwardRecordActivity that reports the outcome of its SMS
 * forward.
 */
package com.selnedor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrorel.assistant.R;

/**
 * Result of a forward SMS: closes the progress, tells whether the SMS left, and closes the screen
 * once it did.
 */
class SentSmsReceiver extends BroadcastReceiver {
	private final ForwardRecordActivity activity;

	SentSmsReceiver(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The recipient comes from a broadcast extra and is used only in the toasts. It is null if
		// the sender left the extra out.
		String toUser = intent.getStringExtra("com.sxb.to_user");
		// isShowing is checked so that a dialog that is already closed is not dismissed again.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// The sender sets the result code on the broadcast; anything but RESULT_OK is a failure.
		if (getResultCode() == Activity.RESULT_OK) {
			activity.showToast(activity.getString(R.string.send_by_sms_ok, toUser));
			// RESULT_OK is set before finish, so the caller learns the forward went out. On
			// failure the screen stays open for another try.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.showToast(activity.getString(R.string.send_by_sms_failed, toUser));
			Log.v("SentSmsReceiver", "send sms failed:" + getResultCode());
		}
	}
}
