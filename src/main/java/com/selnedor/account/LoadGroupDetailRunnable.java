/*
 * Worker-thread load for the detail screen. It only passes the group on, and the handler sets
 * groupInfo and members on the main thread.
 */
package com.selnedor.account;

import com.selnedor.data.AccountGroupData;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Loads the group and its members from the server into the detail screen, then lets its handler
 * build the views (GroupDetailHandler.MSG_DETAIL); a failure closes the screen.
 */
class LoadGroupDetailRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;

	LoadGroupDetailRunnable(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AccountGroupData group = ServerClient.getInstance().getGroupDetail(activity, activity.groupId);
		// Returning early means MSG_DETAIL is never sent with a null group, which the handler
		// would read straight away.
		if (group == null) {
			activity.handler.sendEmptyMessage(GroupDetailHandler.MSG_DETAIL_FAILED);
			return;
		}
		activity.handler.obtainMessage(GroupDetailHandler.MSG_DETAIL, group).sendToTarget();
	}
}
