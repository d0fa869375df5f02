/*
 * Connects the "also remind them" checkbox of ForwardRecordActivity to its isForwarding flag and
 * to the reminder setup.
 */
package com.selnedor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * "Also remind them": checking it shows the link to change the time and builds the default
 * reminder (in 5 seconds, choice 0) for the contact; unchecking drops it.
 */
class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ForwardRecordActivity activity;
	private final CheckBox checkBox;
	private final TextView remindOther;
	private final EaseUser user;

	RemindCheckListener(ForwardRecordActivity activity, CheckBox checkBox, TextView remindOther, EaseUser user) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.remindOther = remindOther;
		this.user = user;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Set first, on both branches. The send listeners read isForwarding, so after unchecking
		// they skip the reminder even though the one built earlier is not cleared.
		activity.isForwarding = checkBox.isChecked();
		if (checkBox.isChecked()) {
			remindOther.setVisibility(View.VISIBLE);
			// Choice 0 goes to forwardRecords for a batch and to prepareRemindOther for one
			// record, the same split that RemindOtherChoiceListener uses.
			if (activity.recordType.toLowerCase().startsWith("more")) {
				activity.forwardRecords(0, user);
			} else {
				activity.prepareRemindOther(0, user);
			}
		} else {
			remindOther.setVisibility(View.GONE);
		}
	}
}
