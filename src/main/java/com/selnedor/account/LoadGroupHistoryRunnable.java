/*
 * Worker-thread fetch of one history page; groupId is read when the runnable runs.
 */
package com.selnedor.account;

import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;

/**
 * Loads the page pageIndex of the group's entries from the server and hands it to the history
 * screen's handler (GroupHistoryHandler.MSG_LOADED, arg1 = the page), or reports the failure.
 */
class LoadGroupHistoryRunnable implements Runnable {
	private final AccountGroupHistoryActivity activity;
	private final int page;

	LoadGroupHistoryRunnable(AccountGroupHistoryActivity activity) {
		this.activity = activity;
		// The page is fixed here on the main thread, so a later change to pageIndex does not alter
		// this request, and the reply's arg1 names the page actually fetched.
		page = activity.pageIndex;
	}

	public void run() {
		ArrayList<String> records = ServerClient.getInstance().getGroupHistory(activity, activity.groupId, page);
		if (records != null) {
			activity.handler.obtainMessage(GroupHistoryHandler.MSG_LOADED, page, 0, records).sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(GroupHistoryHandler.MSG_FAILED);
		}
	}
}
