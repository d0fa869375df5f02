/*
 * renameGroup waits for the server's reply, and run reports only through activity.handler without
 * touching views. That lets run execute off the UI thread. The message's obj is the new name on
 * success and failMessage on failure. The group id is read from the activity when run starts.
 */
package com.selnedor.account;

import com.cyrorel.assistant.server.ServerClient;

/**
 * Renames the group on the server; the handler shows the new name (GroupDetailHandler.MSG_RENAMED)
 * or the failure message given.
 */
class ChangeGroupNameRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;
	private final String newName;
	private final String failMessage;

	ChangeGroupNameRunnable(AccountGroupDetailActivity activity, String newName, String failMessage) {
		this.activity = activity;
		this.newName = newName;
		this.failMessage = failMessage;
	}

	public void run() {
		if (ServerClient.getInstance().renameGroup(activity, activity.groupId, newName)) {
			activity.handler.obtainMessage(GroupDetailHandler.MSG_RENAMED, newName).sendToTarget();
		} else {
			activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED, failMessage).sendToTarget();
		}
	}
}
