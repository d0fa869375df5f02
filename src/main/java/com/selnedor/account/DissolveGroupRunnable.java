/*
 * Runs on a worker thread in a fixed order: server first, chat group second, local entries last. A
 * server refusal therefore leaves everything in place and only shows the failure.
 */
package com.selnedor.account;

import com.hyphenate.chat.EMClient;
import com.selnedor.data.AccountRecord;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Dissolves the group on the server, then its chat group and its entries here; the handler then
 * closes the screen (GroupDetailHandler.MSG_GONE).
 */
class DissolveGroupRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;

	DissolveGroupRunnable(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Read once so every step uses the same id.
		String groupId = activity.groupId;
		if (!ServerClient.getInstance().dissolveGroup(activity, groupId)) {
			activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED, "解散记账群失败，请稍后重试").sendToTarget();
			return;
		}
		try {
			// Any exception from destroying the chat group is swallowed, so local deletion and
			// MSG_GONE still follow a server success.
			EMClient.getInstance().groupManager().destroyGroup(groupId);
		} catch (Exception e) {
			// the group may have no chat group
		}
		AccountRecord.deleteGroup(activity, groupId);
		activity.handler.sendEmptyMessage(GroupDetailHandler.MSG_GONE);
	}
}
