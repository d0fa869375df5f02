/*
 * Worker-thread body for leaving the group. Unlike dissolving, it removes no local entries or chat
 * group; it only reports to the handler.
 */
package com.selnedor.account;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Takes the user out of the group on the server; the handler then closes the screen
 * (GroupDetailHandler.MSG_GONE).
 */
class LeaveGroupRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;

	LeaveGroupRunnable(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (ServerClient.getInstance().leaveGroup(activity, activity.groupId)) {
			activity.handler.sendEmptyMessage(GroupDetailHandler.MSG_GONE);
		} else {
			// The failure text is read from resources on this thread and shown later by
			// MSG_FAILED.
			activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED,
					activity.getString(R.string.Exit_the_group_chat_failure)).sendToTarget();
		}
	}
}
