/*
 * Pull side of the history refresh layout. The header shows the working state until
 * GroupHistoryHandler resets it.
 */
package com.selnedor.account;

import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;

/**
 * Pulling the history down loads it again from its first page.
 */
class HistoryPullRefreshListener implements SuperSwipeRefreshLayout.OnPullRefreshListener {
	private final AccountGroupHistoryActivity activity;

	HistoryPullRefreshListener(AccountGroupHistoryActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		RefreshHelper.showWorking(activity.headProgress, activity.headImage, activity.headText, "正在刷新...");
		activity.isLoading = true;
		// Reset before the runnable is built, because its constructor copies pageIndex. In the
		// other order, the refresh would fetch the next page instead of page 0.
		activity.pageIndex = 0;
		new Thread(new LoadGroupHistoryRunnable(activity)).start();
	}

	public void onPullDistance(int distance) {
	}

	public void onPullEnable(boolean enable) {
		RefreshHelper.showPull(activity.headProgress, activity.headImage, activity.headText, enable,
				enable ? "松开刷新" : "下拉刷新");
	}
}
