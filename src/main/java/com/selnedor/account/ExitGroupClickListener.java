/*
 * Delegates the click, passing the view, to the activity's exitGroup; nothing else happens here.
 */
package com.selnedor.account;

import android.view.View;

/**
 * The member's "leave group" button asks for confirmation first.
 */
class ExitGroupClickListener implements View.OnClickListener {
	private final AccountGroupDetailActivity activity;

	ExitGroupClickListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.exitGroup(v);
	}
}
