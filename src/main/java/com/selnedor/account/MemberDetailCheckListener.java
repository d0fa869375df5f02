/*
 * Copies the state of the detail box in the row at a fixed position into that member's detail
 * flag, so the choice is kept in the adapter's member and not only in the box.
 */
package com.selnedor.account;

import android.widget.CompoundButton;

/**
 * The detail box of one member row.
 */
class MemberDetailCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final CreateAccountGroupActivity.MemberAdapter adapter;
	private final int position;

	MemberDetailCheckListener(CreateAccountGroupActivity.MemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.getMember(position).setDetailChecked(isChecked);
	}
}
