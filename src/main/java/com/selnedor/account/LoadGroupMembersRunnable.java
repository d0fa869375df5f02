/*
 * Reloads the whole group detail but forwards only its members, which the handler copies into the
 * existing member list.
 */
package com.selnedor.account;

import com.selnedor.data.AccountGroupData;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Loads the group's members from the server again and lets the detail screen's handler show them
 * (GroupDetailHandler.MSG_MEMBERS).
 */
class LoadGroupMembersRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;

	LoadGroupMembersRunnable(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AccountGroupData group = ServerClient.getInstance().getGroupDetail(activity, activity.groupId);
		// A null result becomes a toast through MSG_FAILED, and the members on screen stay as they
		// were.
		if (group == null) {
			activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED, "获取记账群成员失败").sendToTarget();
			return;
		}
		activity.handler.obtainMessage(GroupDetailHandler.MSG_MEMBERS, group.members).sendToTarget();
	}
}
