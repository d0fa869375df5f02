/*
 * Hooks pull-to-refresh on the groups list to a reload of the groups.
 */
package com.selnedor.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh reloads the groups.
 */
class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final ForwardRecord2GroupActivity activity;

	GroupRefreshListener(ForwardRecord2GroupActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.reloadGroups();
		// The spinner is stopped as soon as reloadGroups returns.
		activity.swipeLayout.setRefreshing(false);
	}
}
