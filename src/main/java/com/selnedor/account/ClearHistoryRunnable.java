/*
 * Runs off the main thread because it calls the server. Both outcomes go back through the
 * activity's handler, which shows a toast either way.
 */
package com.selnedor.account;

import com.selnedor.data.AccountRecord;
import com.cyrorel.assistant.server.ServerClient;

/**
 * Deletes all entries of the group, on the server (which lets only the owner) and here.
 */
class ClearHistoryRunnable implements Runnable {
	private final AccountGroupDetailActivity activity;

	ClearHistoryRunnable(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (ServerClient.getInstance().clearGroupRecords(activity, activity.groupId)) {
			// Local entries are deleted only after the server succeeds, so a refused or failed
			// request leaves both copies as they were.
			AccountRecord.deleteGroup(activity, activity.groupId);
			activity.handler.sendEmptyMessage(GroupDetailHandler.MSG_CLEARED);
		} else {
			activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED, "清空记账群记录失败").sendToTarget();
		}
	}
}
