/*
 * Handles a tap on one member cell of the group detail grid. It shares the adapter's deleteMode
 * flag with the long-press and delete listeners.
 */
package com.selnedor.account;

import android.view.View;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A tap on a member of the grid ends the delete mode, or else shows the member's contact details.
 */
class MemberClickListener implements View.OnClickListener {
	private final AccountGroupDetailActivity.MemberGridAdapter adapter;
	private final String username;
	private final EaseUser user;

	MemberClickListener(AccountGroupDetailActivity.MemberGridAdapter adapter, String username, EaseUser user) {
		this.adapter = adapter;
		this.username = username;
		this.user = user;
	}

	public void onClick(View v) {
		// While delete mode is on, a tap only leaves it and redraws the grid, so no profile opens.
		if (adapter.deleteMode) {
			adapter.deleteMode = false;
			adapter.notifyDataSetChanged();
			return;
		}
		// The EaseUser's name wins; without a user, the plain username is used.
		String name = user != null ? user.getUsername() : username;
		adapter.getContext().startActivity(GroupOwnerClickListener.profile(adapter.getContext(), name));
	}
}
