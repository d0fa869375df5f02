/*
 * Keeps adapter.checked[position] in step with a row's check box. Unchecking a name that is in the
 * activity's existingMembers is undone at once and not recorded.
 */
package com.selnedor.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Records a row's check state in the adapter; members already in the group stay checked.
 */
class ContactCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final PickMultiPhoneContactsActivity.CheckableContactAdapter adapter;
	private final String username;
	private final CheckBox checkBox;
	private final int position;

	ContactCheckChangeListener(PickMultiPhoneContactsActivity.CheckableContactAdapter adapter, String username,
			CheckBox checkBox, int position) {
		this.adapter = adapter;
		this.username = username;
		this.checkBox = checkBox;
		this.position = position;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PickMultiPhoneContactsActivity activity = (PickMultiPhoneContactsActivity) adapter.getContext();
		if (!isChecked && activity.existingMembers.contains(username)) {
			// Checking the box again calls this listener with true, which then stores true for the
			// row.
			checkBox.setChecked(true);
			return;
		}
		adapter.checked[position] = isChecked;
	}
}
