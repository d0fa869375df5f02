/*
 * SMS forwarding to one contact in ForwardRecordActivity, with three exits: no mobile number, a
 * batch confirmation, or the single send path.
 */
package com.selnedor.ui;

import android.text.TextUtils;
import android.view.View;

import com.cyrorel.assistant.R;
import com.hyphenate.chatuidemo.sms.SmsHelper;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * "By SMS": needs the contact's mobile number. A single record goes out at once (with the
 * reminder for the contact when "also remind them" is checked); a batch asks first, as it is sent
 * one SMS per record.
 */
class SmsForwardClickListener implements View.OnClickListener {
	private final ForwardRecordActivity activity;
	private final EaseUser user;

	SmsForwardClickListener(ForwardRecordActivity activity, EaseUser user) {
		this.activity = activity;
		this.user = user;
	}

	public void onClick(View v) {
		// TextUtils.isEmpty covers both a null and an empty number. In that case nothing is sent
		// and no dialog opens.
		if (TextUtils.isEmpty(user.getMobile())) {
			activity.showToast(activity.getString(R.string.chat_no_mobile_for_sms));
			return;
		}
		if (activity.recordType.toLowerCase().startsWith("more")) {
			activity.showSmsMoreConfirmDialog(user);
			return;
		}
		activity.sendBySms(user);
		// The reminder is a second SMS, sent after the record. It is composed the same way as on
		// the batch path in SmsMoreConfirmPositiveListener.
		if (activity.isForwarding && activity.reminder != null) {
			activity.reminder.init();
			// The sender line is the "from" string followed by the user's own display name.
			String from = activity.getString(R.string.from) + RemindApplication.getInstance().getMyDisplayName();
			SmsHelper.sendMessage(activity, user, SmsHelper.composeReminderContent(activity, activity.reminder, from));
		}
	}
}
