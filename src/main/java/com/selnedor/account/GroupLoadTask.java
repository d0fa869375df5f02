/*
 * Runs on a worker thread and reports only through the handler passed in, so the caller decides
 * which handler receives the page.
 */
package com.selnedor.account;

import android.os.Handler;

import com.selnedor.data.AccountGroupData;
import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;

/**
 * Loads from the server the user's groups after the first {@code last} ones and hands them to the
 * handler (LoadHandler.MSG_GROUPS, arg1 = last), or reports the failure (LoadHandler.MSG_FAILED).
 */
class GroupLoadTask implements Runnable {
	private final AccountGroupListActivity activity;
	private final int last;
	private final Handler handler;

	GroupLoadTask(AccountGroupListActivity activity, int last, Handler handler) {
		this.activity = activity;
		this.last = last;
		this.handler = handler;
	}

	public void run() {
		// A null list from the server means failure; an empty list still counts as a page.
		ArrayList<AccountGroupData> groups = ServerClient.getInstance().getGroups(activity, last);
		if (groups != null) {
			// arg1 carries last, which LoadHandler uses to tell a fresh list from a further page:
			// last 0 replaces the list, while last 20 appends to it.
			handler.obtainMessage(LoadHandler.MSG_GROUPS, last, 0, groups).sendToTarget();
		} else {
			handler.sendEmptyMessage(LoadHandler.MSG_FAILED);
		}
	}
}
