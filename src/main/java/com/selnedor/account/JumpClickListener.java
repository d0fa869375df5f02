/*
 * Applies the box's state to every member in mMembers, then redraws the member list so each row's
 * own summary box shows the new value.
 */
package com.selnedor.account;

import android.widget.CompoundButton;

/**
 * The "all members" summary box: gives or takes the summary right of every chosen member.
 */
class JumpClickListener implements CompoundButton.OnCheckedChangeListener {
	private final CreateAccountGroupActivity activity;

	JumpClickListener(CreateAccountGroupActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (AccountMember member : activity.mMembers) {
			member.setSummaryChecked(isChecked);
		}
		activity.memberAdapter.notifyDataSetChanged();
	}
}
