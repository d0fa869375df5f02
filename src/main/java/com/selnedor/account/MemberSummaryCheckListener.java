/*
 * Copies the state of the summary box into the summary flag of the member at the position bound
 * when this row's listener was made, so the choice lives in the adapter's member.
 */
package com.selnedor.account;

import android.widget.CompoundButton;

/**
 * The summary box of one member row.
 */
class MemberSummaryCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final CreateAccountGroupActivity.MemberAdapter adapter;
	private final int position;

	MemberSummaryCheckListener(CreateAccountGroupActivity.MemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.getMember(position).setSummaryChecked(isChecked);
	}
}
