/*
 * Registers itself on the screen that created it, reads each incoming SMS and passes the first
 * matching code to that screen's receiveCheckCode, then stops. The screen must implement
 * ICheckCodeHelper, or the cast fails when a code is found.
 */
package com.selnedor.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the check code (the first run of 4 to 6 digits) from an incoming SMS and hands it to the
 * screen that registered this receiver.
 */
public class ChecCodeReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds reject digits that are part of a longer number. "code 4821." matches, while
	 * "1234567" does not.
	 */
	private static final Pattern CHECK_CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Context mContext;

	/**
	 * @param context the registering screen, which must implement ICheckCodeHelper
	 */
	public ChecCodeReceiver(Context context) {
		mContext = context;
	}

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter(action);
		// The receiver is registered on mContext, which must also unregister it.
		mContext.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message == null || message.getMessageBody() == null) {
				continue;
			}
			Matcher m = CHECK_CODE.matcher(message.getMessageBody());
			// Message parts are searched in order, and only the first match is delivered.
			if (m.find()) {
				((ICheckCodeHelper) mContext).receiveCheckCode(m.group());
				return;
			}
		}
	}
}
