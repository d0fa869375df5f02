/*
 * Runs on a worker thread. It fetches the user's rights in one group from the server client and
 * posts the outcome as a message to the group list activity's handler, either a permission result
 * carrying an Intent or a bare failure.
 */
package com.selnedor.account;

import android.content.Intent;

import com.selnedor.data.GroupMember;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Asks the server what the user, a member of the group, may see, and hands the group list its
 * result (LoadHandler.MSG_PERMISSION) with groupId, groupName, isOwner false and the detail and
 * summary rights (1 or 0); or reports the failure (LoadHandler.MSG_PERMISSION_FAILED).
 */
class PermissionCheckTask implements Runnable {
	private final AccountGroupListActivity activity;
	private final String groupId;
	private final String groupName;

	PermissionCheckTask(AccountGroupListActivity activity, String groupId, String groupName) {
		this.activity = activity;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public void run() {
		GroupMember rights = ServerClient.getInstance().getPermission(activity, groupId);
		// A null answer from the server client counts as a failure and sends no data.
		if (rights == null) {
			activity.handler.sendEmptyMessage(LoadHandler.MSG_PERMISSION_FAILED);
			return;
		}
		Intent data = new Intent();
		data.putExtra("groupId", groupId);
		data.putExtra("groupName", groupName);
		// isOwner is always false on this path.
		data.putExtra("isOwner", false);
		// Rights travel as ints, 1 for granted and 0 for not. For example, detail true and summary
		// false give 1 and 0.
		data.putExtra("detail", rights.detail ? 1 : 0);
		data.putExtra("summary", rights.summary ? 1 : 0);
		activity.handler.obtainMessage(LoadHandler.MSG_PERMISSION, data).sendToTarget();
	}
}
