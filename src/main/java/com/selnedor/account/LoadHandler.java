/*
 * Main-thread end of the group list's loads and of the permission check. Every message first
 * dismisses and forgets the progress dialog. Page results rebuild or extend activity.groups and
 * end the refresh state, while a permission result finishes the screen with the intent it carries.
 */
package com.selnedor.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selnedor.adapter.GroupListAdapter;
import com.selnedor.data.AccountGroupData;
import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the group list's background work, on the main thread: a page of groups (the first
 * page replaces the list, later ones are added to it), a failed load, and the permission check of
 * a chosen group, which returns the group to the caller.
 */
class LoadHandler extends Handler {
	static final int MSG_GROUPS = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_PERMISSION = 3;
	static final int MSG_PERMISSION_FAILED = 4;

	private final AccountGroupListActivity activity;

	LoadHandler(AccountGroupListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Nulling the field keeps a later message from dismissing the same dialog again.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		switch (msg.what) {
		case MSG_GROUPS:
			List<AccountGroupData> page = (List<AccountGroupData>) msg.obj;
			// A new list and a new adapter are made when no list exists or arg1 is 0; otherwise
			// the page is appended. For example, arg1 0 after a refresh drops the old groups.
			if (activity.groups == null || msg.arg1 == 0) {
				activity.groups = new ArrayList<AccountGroupData>();
				// The adapter holds this very list, so later addAll calls show after
				// notifyDataSetChanged.
				activity.recyclerView.setAdapter(new GroupListAdapter(activity.groups, new GroupClick()));
			}
			activity.groups.addAll(page);
			activity.recyclerView.getAdapter().notifyDataSetChanged();
			stopLoading();
			break;
		case MSG_FAILED:
			Toast.makeText(activity, "获取记账群信息失败", Toast.LENGTH_SHORT).show();
			stopLoading();
			break;
		case MSG_PERMISSION:
			// obj must be the Intent to return, which the caller receives with RESULT_OK.
			activity.setResult(Activity.RESULT_OK, (Intent) msg.obj);
			activity.finish();
			break;
		case MSG_PERMISSION_FAILED:
			Toast.makeText(activity, "查询记账群权限失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Runs after every page result, success or failure: it sets loadState to 0, stops both refresh
	 * animations and puts header and footer back to idle text.
	 */
	private void stopLoading() {
		activity.loadState = 0;
		activity.swipeRefresh.setRefreshing(false);
		activity.swipeRefresh.setLoadMore(false);
		RefreshHelper.showIdle(activity.headerProgress, activity.headerArrow, activity.headerText, "下拉刷新");
		RefreshHelper.showIdle(activity.footerProgress, activity.footerArrow, activity.footerText, "上拉加载更多...");
	}

	private class GroupClick implements GroupListAdapter.OnGroupClickListener {
		public void onGroupClick(AccountGroupData group) {
			// Hands the chosen group's id, name and owner to the activity.
			activity.selectGroup(group.groupId, group.name, group.ownerId);
		}
	}
}
