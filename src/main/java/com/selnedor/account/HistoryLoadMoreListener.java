/*
 * Load-more side of the history screen's refresh layout. It starts a LoadGroupHistoryRunnable,
 * which copies pageIndex when built, and GroupHistoryHandler later resets the footer and the flag.
 */
package com.selnedor.account;

import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;

/**
 * Pushing the end of the history up loads its next page, unless a load is running.
 */
class HistoryLoadMoreListener implements SuperSwipeRefreshLayout.OnPushLoadMoreListener {
	private final AccountGroupHistoryActivity activity;

	HistoryLoadMoreListener(AccountGroupHistoryActivity activity) {
		this.activity = activity;
	}

	public void onLoadMore() {
		// Stops a second push while a page is in flight, which would fetch the same page twice.
		if (activity.isLoading) {
			return;
		}
		RefreshHelper.showWorking(activity.footProgress, activity.footImage, activity.footText, "正在加载...");
		// Set on the main thread before the thread starts, so the next push already sees it.
		activity.isLoading = true;
		new Thread(new LoadGroupHistoryRunnable(activity)).start();
	}

	public void onPullDistance(int distance) {
	}

	public void onPullEnable(boolean enable) {
		RefreshHelper.showPull(activity.footProgress, activity.footImage, activity.footText, enable,
				enable ? "松开加载更多" : "上拉加载更多...");
	}
}
