/*
 * The "also remind them" box in the group forward dialog. It sets the activity's sending flag that
 * the forward button reads, and shows or hides the link for changing the reminder time. Checking
 * it prepares a reminder with time choice 0, either for the batch or for the single record.
 */
package com.selnedor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;

/**
 * "Also remind them": checking it shows the link to change the time and builds the default
 * reminder (in 5 seconds, choice 0) for the group; unchecking drops it.
 */
class GroupRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ForwardRecord2GroupActivity activity;
	private final CheckBox checkBox;
	private final TextView modify;
	private final EMGroup group;

	GroupRemindCheckListener(ForwardRecord2GroupActivity activity, CheckBox checkBox, TextView modify, EMGroup group) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.modify = modify;
		this.group = group;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Takes the box's current state. The forward button only sends a reminder while this flag
		// is true.
		activity.sending = checkBox.isChecked();
		if (checkBox.isChecked()) {
			modify.setVisibility(View.VISIBLE);
			// The same "more" test as the forward button: a batch gets a count summary instead of
			// a single reminder.
			if (activity.type.toLowerCase().startsWith("more")) {
				activity.sendCountSummary(0, group);
			} else {
				activity.prepareRemind(0, group);
			}
		} else {
			// Only the link is hidden here. The sending flag, now false, is what stops the
			// reminder from being sent.
			modify.setVisibility(View.GONE);
		}
	}
}
