/*
 * Registered by ForwardRecordActivity for the delivery report of a forwarded SMS. It turns the
 * result code of that broadcast into a toast naming the recipient, or a log line for any other
 * code.
 */
package com.selnedor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrorel.assistant.R;

/**
 * Delivery report of a forward SMS.
 */
class DeliveredSmsReceiver extends BroadcastReceiver {
	private final ForwardRecordActivity activity;

	DeliveredSmsReceiver(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The recipient travels as an extra on the delivery intent that the sender built.
		String toUser = intent.getStringExtra("com.sxb.to_user");
		// For this broadcast, the result code is set by the SMS framework.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			activity.showToast(activity.getString(R.string.sms_arrived, toUser));
			break;
		case Activity.RESULT_CANCELED:
			activity.showToast(activity.getString(R.string.sms_arrived_canceled, toUser));
			break;
		default:
			Log.i("SMS", "smsDeliveredReceiver result code " + getResultCode());
			break;
		}
	}
}
