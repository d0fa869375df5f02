/*
 * Title bar callbacks of the detail screen. Saving copies the members on the main thread and sends
 * them from a new thread, and the result comes back through the screen's handler.
 */
package com.selnedor.account;

import com.selnedor.data.GroupMember;
import com.selnedor.widget.TitleBarEventListener;
import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;

/**
 * Title bar of the group detail: back leaves it (telling the caller of changes), save (shown to the
 * owner) stores the members and their rights as now set on the server.
 */
class GroupDetailTitleBarListener implements TitleBarEventListener {
	private final AccountGroupDetailActivity activity;

	GroupDetailTitleBarListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.onBackPressed();
	}

	@Override
	public void onSaveBtn() {
		// members stays null until MSG_DETAIL sets it, so a save before then does nothing.
		if (activity.members == null) {
			return;
		}
		// The copy keeps the worker's list fixed, even if MSG_MEMBERS refills activity.members
		// while the request runs.
		final ArrayList<GroupMember> members = new ArrayList<GroupMember>(activity.members);
		new Thread(new Runnable() {
			public void run() {
				// updateMembers blocks on the server, which is why it runs outside the main
				// thread.
				if (ServerClient.getInstance().updateMembers(activity, activity.groupId, members)) {
					activity.handler.sendEmptyMessage(GroupDetailHandler.MSG_SAVED);
				} else {
					activity.handler.obtainMessage(GroupDetailHandler.MSG_FAILED, "保存记账群成员失败").sendToTarget();
				}
			}
		}).start();
	}
}
