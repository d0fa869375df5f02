/*
 * Reloads the group list from offset 0 on a worker thread when the header is pulled and released,
 * and swaps the header text while the pull goes on.
 */
package com.selnedor.account;

import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;

/**
 * Pulling the group list down reloads it from its first group.
 */
class PullRefreshListener implements SuperSwipeRefreshLayout.OnPullRefreshListener {
	private final AccountGroupListActivity activity;

	PullRefreshListener(AccountGroupListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		RefreshHelper.showWorking(activity.headerProgress, activity.headerArrow, activity.headerText, "正在刷新...");
		// loadState 1 marks a refresh, against 2 for a load-more. It is set before the thread
		// starts.
		activity.loadState = 1;
		new Thread(new GroupLoadTask(activity, 0, activity.handler)).start();
	}

	public void onPullDistance(int distance) {
	}

	public void onPullEnable(boolean enable) {
		RefreshHelper.showPull(activity.headerProgress, activity.headerArrow, activity.headerText, enable,
				enable ? "松开刷新" : "下拉刷新");
	}
}
