/*
 * Applies the box's state to every member in mMembers, then redraws the member list so each row's
 * own detail box shows the new value.
 */
package com.selnedor.account;

import android.widget.CompoundButton;

/**
 * The "all members" detail box: gives or takes the detail right of every chosen member.
 */
class DetailCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final CreateAccountGroupActivity activity;

	DetailCheckedListener(CreateAccountGroupActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (AccountMember member : activity.mMembers) {
			member.setDetailChecked(isChecked);
		}
		activity.memberAdapter.notifyDataSetChanged();
	}
}
