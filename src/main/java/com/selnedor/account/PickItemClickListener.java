/*
 * Lets a tap anywhere on a contact row in the member picker toggle that row's check box, just as a
 * tap on the box would.
 */
package com.selnedor.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyrorel.assistant.R;

/**
 * A tap on a contact row checks or unchecks it.
 */
class PickItemClickListener implements AdapterView.OnItemClickListener {
	private final AccountGroupMemberPickActivity activity;

	PickItemClickListener(AccountGroupMemberPickActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// A row without the checkbox view is ignored and does not fail.
		if (checkBox != null) {
			checkBox.toggle();
		}
	}
}
