/*
 * Removes one member from the group detail grid. It acts only while the adapter's deleteMode flag,
 * set by a long press, is on.
 */
package com.selnedor.account;

import android.view.View;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

/**
 * In delete mode a tap on a member takes the member off the grid; the user cannot take off
 * themselves (the message given is shown).
 */
class MemberDeleteClickListener implements View.OnClickListener {
	private final AccountGroupDetailActivity.MemberGridAdapter adapter;
	private final String username;
	private final String notMyselfMessage;

	MemberDeleteClickListener(AccountGroupDetailActivity.MemberGridAdapter adapter, String username,
			String notMyselfMessage) {
		this.adapter = adapter;
		this.username = username;
		this.notMyselfMessage = notMyselfMessage;
	}

	public void onClick(View v) {
		if (!adapter.deleteMode) {
			return;
		}
		// The member is compared, ignoring case, against the logged-in chat user. A match shows
		// the message and keeps the member.
		if (username.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
			Toast.makeText(adapter.getContext(), notMyselfMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// The grid is redrawn after the removal so its cells follow the adapter's contents.
		adapter.remove(username);
		adapter.notifyDataSetChanged();
	}
}
