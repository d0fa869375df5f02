/*
 * Loads the next page of groups when the list footer is pushed up, and swaps the footer's pull
 * texts while the push goes on. The load runs on its own thread and reports to the activity's
 * handler.
 */
package com.selnedor.account;

import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;

/**
 * Pushing the end of the group list up loads the groups after those shown.
 */
class LoadMoreListener implements SuperSwipeRefreshLayout.OnPushLoadMoreListener {
	private final AccountGroupListActivity activity;

	LoadMoreListener(AccountGroupListActivity activity) {
		this.activity = activity;
	}

	public void onLoadMore() {
		RefreshHelper.showWorking(activity.footerProgress, activity.footerArrow, activity.footerText, "正在加载...");
		// loadState 2 marks a load-more, against 1 for a pull refresh. It is set before the thread
		// starts, so it already holds 2 while the task runs.
		activity.loadState = 2;
		// The offset is the number of groups already shown, or 0 while the list is null. For
		// example, 20 shown groups load from 20.
		int last = activity.groups == null ? 0 : activity.groups.size();
		new Thread(new GroupLoadTask(activity, last, activity.handler)).start();
	}

	public void onPullDistance(int distance) {
	}

	public void onPullEnable(boolean enable) {
		RefreshHelper.showPull(activity.footerProgress, activity.footerArrow, activity.footerText, enable,
				enable ? "松开加载更多" : "上拉加载更多...");
	}
}
