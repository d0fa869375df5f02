/*
 * Main-thread end of the history loads started by the pull and push listeners. Every result,
 * success or failure, first resets isLoading and both refresh indicators so that another load can
 * start.
 */
package com.selnedor.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.cyrorel.assistant.R;

import java.util.List;

/**
 * Pages of the group's entries, on the main thread: page 0 replaces the list, later pages are added
 * to it, and the next load asks for the page after the last one received.
 */
class GroupHistoryHandler extends Handler {
	static final int MSG_LOADED = 1;
	static final int MSG_FAILED = 2;

	private final AccountGroupHistoryActivity activity;

	GroupHistoryHandler(AccountGroupHistoryActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// Load-more waits on this flag, so clearing it here, on failure too, is what allows the
		// next push.
		activity.isLoading = false;
		activity.swipeRefreshLayout.setRefreshing(false);
		activity.swipeRefreshLayout.setLoadMore(false);
		RefreshHelper.showIdle(activity.headProgress, activity.headImage, activity.headText, "下拉刷新");
		RefreshHelper.showIdle(activity.footProgress, activity.footImage, activity.footText, "上拉加载更多...");
		switch (msg.what) {
		case MSG_LOADED:
			List<String> page = (List<String>) msg.obj;
			// arg1 is the page that was requested. Page 0 comes from pull-to-refresh, which starts
			// the list over.
			if (msg.arg1 == 0) {
				activity.groupHistory.clear();
			}
			activity.groupHistory.addAll(page);
			// An empty later page marks the end, and pageIndex stays put. For example, after pages
			// 0 and 1 pageIndex is 2; if page 2 is empty it stays 2, and the next push asks for
			// page 2 again.
			if (page.isEmpty() && msg.arg1 > 0) {
				activity.showToast("没有更多记录了");
			} else {
				// An empty page 0 still advances pageIndex to 1.
				activity.pageIndex = msg.arg1 + 1;
			}
			// The adapter is made once and keeps the same groupHistory list, which is then changed
			// in place.
			if (activity.recyclerView.getAdapter() == null) {
				activity.recyclerView.setAdapter(new HistoryAdapter(activity.groupHistory));
			}
			activity.recyclerView.getAdapter().notifyDataSetChanged();
			break;
		case MSG_FAILED:
			activity.showToast("获取记账群记录失败");
			break;
		}
	}

	/**
	 * One line of text per entry.
	 */
	private static class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Shares the activity's list rather than a copy, so notifyDataSetChanged is enough after
		 * each change.
		 */
		private final List<String> records;

		HistoryAdapter(List<String> records) {
			this.records = records;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
			// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves; rows
			// need no fields.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView.findViewById(R.id.contact_tag_TextView)).setText(records.get(position));
		}

		@Override
		public int getItemCount() {
			return records.size();
		}
	}
}
