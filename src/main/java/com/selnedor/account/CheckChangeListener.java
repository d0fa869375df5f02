/*
 * Each row's check box gets its own listener, bound to that row's user name and position in the
 * adapter's checked array.
 */
package com.selnedor.account;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Keeps the picker's checked state of one contact; in add mode a member of the group stays
 * checked.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final AccountGroupMemberPickActivity.MemberPickAdapter adapter;
	private final String username;
	private final CheckBox checkBox;
	private final int position;

	CheckChangeListener(AccountGroupMemberPickActivity.MemberPickAdapter adapter, String username,
			CheckBox checkBox, int position) {
		this.adapter = adapter;
		this.username = username;
		this.checkBox = checkBox;
		this.position = position;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AccountGroupMemberPickActivity activity = (AccountGroupMemberPickActivity) adapter.getContext();
		// Unchecking an existing member in add mode is undone by checking the box again. That call
		// fires this listener once more with isChecked true, which then stores true.
		if (!isChecked && activity.addMode && activity.existingUsers.contains(username)) {
			checkBox.setChecked(true);
			return;
		}
		// position indexes adapter.checked, so it must be the row's current position.
		adapter.checked[position] = isChecked;
	}
}
