/*
 * The constructor copies the form on the main thread, and run then works on a worker thread. On
 * success, run writes the new id and group back into the activity, messages each member and posts
 * MSG_CREATED to mHandler.
 */
package com.selnedor.account;

import com.hyphenate.chat.EMClient;
import com.selnedor.data.AccountGroupData;
import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the group on the server with the chosen members and their rights, then tells each member
 * over chat that they were added (notice 5), and reports to the screen's handler.
 */
class CreateGroupRunnable implements Runnable {
	private final CreateAccountGroupActivity activity;
	private final AccountGroupData group;
	private final List<AccountMember> members;

	/**
	 * Takes the form's values on the main thread.
	 */
	CreateGroupRunnable(CreateAccountGroupActivity activity) {
		this.activity = activity;
		group = activity.buildGroupInfo();
		group.name = activity.nameEdit.getText().toString().trim();
		// A copy, so later changes to mMembers on the main thread cannot change the list being
		// sent.
		members = new ArrayList<AccountMember>(activity.mMembers);
	}

	public void run() {
		String groupId = ServerClient.getInstance().createGroup(activity, group, members);
		if (groupId == null) {
			// The failure message carries the server's error code in arg1 for ResultHandler.
			activity.mHandler.obtainMessage(ResultHandler.MSG_FAILED, ServerClient.getInstance().getErrorCode(), 0)
					.sendToTarget();
			return;
		}
		group.setGroupId(groupId);
		// groupId and mAcGroup are assigned before MSG_CREATED is sent, so the handler finds them
		// set.
		activity.groupId = groupId;
		activity.mAcGroup = group;
		for (AccountMember member : members) {
			// One chat message per member, of type 5, with empty text.
			EMClient.getInstance().chatManager().sendMessage(
					AccountUtils.createMessage(activity, member.getUserName(), "", groupId, 5));
		}
		activity.mHandler.sendEmptyMessage(ResultHandler.MSG_CREATED);
	}
}
