/*
 * Ends the member grid's delete mode on the first finger-down.
 */
package com.selnedor.account;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * Touching the grid while it is in delete mode ends the mode.
 */
class GridTouchListener implements View.OnTouchListener {
	private final AccountGroupDetailActivity activity;

	GridTouchListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& ((GridView) v).getAdapter() instanceof AccountGroupDetailActivity.MemberGridAdapter) {
			AccountGroupDetailActivity.MemberGridAdapter adapter =
					(AccountGroupDetailActivity.MemberGridAdapter) ((GridView) v).getAdapter();
			if (adapter.deleteMode) {
				adapter.deleteMode = false;
				adapter.notifyDataSetChanged();
			}
		}
		// Returning false lets the grid still handle the touch, so the tap that ends delete mode
		// can also reach an item.
		return false;
	}
}
