/*
 * Receives every result of the detail screen's worker runnables on the main looper and applies it
 * to the activity's fields and views, so no runnable touches views itself. Each message first
 * dismisses the progress dialog, whatever its kind. MSG_DETAIL sets groupInfo and members and
 * builds the views, so it must come before any message that reads them.
 */
package com.selnedor.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selnedor.data.AccountGroupData;
import com.selnedor.data.GroupMember;
import com.cyrorel.assistant.R;

import java.util.List;

/**
 * Results of the detail screen's server work, on the main thread.
 */
class GroupDetailHandler extends Handler {
	/** obj: the group loaded; the views are built. */
	static final int MSG_DETAIL = 1;
	static final int MSG_DETAIL_FAILED = 2;
	/** obj: the new name. */
	static final int MSG_RENAMED = 3;
	static final int MSG_CLEARED = 4;
	/** The user left or dissolved the group: the caller gets action "delete". */
	static final int MSG_GONE = 5;
	/** obj: the members loaded again. */
	static final int MSG_MEMBERS = 6;
	static final int MSG_SAVED = 7;
	/** obj: the message to show. */
	static final int MSG_FAILED = 8;

	private final AccountGroupDetailActivity activity;

	GroupDetailHandler(AccountGroupDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case MSG_DETAIL:
			AccountGroupData group = (AccountGroupData) msg.obj;
			activity.groupInfo = group;
			activity.groupName = group.name;
			// members is the group's own list, so the in-place refill of MSG_MEMBERS also changes
			// group.members.
			activity.members = group.members;
			activity.initViews();
			break;
		case MSG_DETAIL_FAILED:
			Toast.makeText(activity, "获取记账群明细失败", Toast.LENGTH_SHORT).show();
			// Without a group there is nothing to show, so the screen closes.
			activity.finish();
			break;
		case MSG_RENAMED:
			activity.groupInfo.name = (String) msg.obj;
			activity.titleBar.setTitle(AccountUtils.formatName(activity.groupInfo.name));
			// infoChanged records that the group was modified, which back passes on to the caller.
			activity.infoChanged = true;
			Toast.makeText(activity, R.string.Modify_the_group_name_successful, Toast.LENGTH_SHORT).show();
			break;
		case MSG_CLEARED:
			Toast.makeText(activity, "已清空记账群记录", Toast.LENGTH_SHORT).show();
			break;
		case MSG_GONE:
			Intent intent = new Intent();
			intent.putExtra("action", "delete");
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		case MSG_MEMBERS:
			// Cleared and refilled in place rather than replaced, so every holder of this list,
			// including groupInfo, sees the new members.
			activity.members.clear();
			activity.members.addAll((List<GroupMember>) msg.obj);
			ListView list = (ListView) activity.findViewById(R.id.group_member_listview);
			// The list may have no adapter yet, in which case there is nothing to redraw.
			if (list.getAdapter() != null) {
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
			break;
		case MSG_SAVED:
			// A successful member save also marks the group as changed.
			activity.infoChanged = true;
			Toast.makeText(activity, "记账群成员已保存", Toast.LENGTH_SHORT).show();
			break;
		case MSG_FAILED:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
