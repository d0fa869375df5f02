/*
 * Turns on the grid adapter's shared deleteMode flag on a long press and redraws every cell.
 */
package com.selnedor.account;

import android.view.View;

/**
 * A long press on a member of the grid starts the delete mode (the badges show).
 */
class MemberLongClickListener implements View.OnLongClickListener {
	private final AccountGroupDetailActivity.MemberGridAdapter adapter;

	MemberLongClickListener(AccountGroupDetailActivity.MemberGridAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View v) {
		adapter.deleteMode = true;
		adapter.notifyDataSetChanged();
		// Returning true consumes the press, so no normal click follows it.
		return true;
	}
}
