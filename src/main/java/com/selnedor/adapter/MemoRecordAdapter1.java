/*
 * Binds memo rows from a database cursor: each row is read into a MemoData, and the view shows its
 * content, a from or to line, and an update timestamp. The from line names the sender for memos
 * received from someone; for the user's own memos addressed to a chat or group it instead shows a
 * "to" line using the group name or contact name, falling back to the raw id. newView inflates the
 * layout and calls scaleTextSize, while bindView lazily creates and caches a ViewHolder in the
 * view tag.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.DateUtils;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.MemoData;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.CmdTipUtil;
import com.cyrorel.assistant.R;

import java.util.Date;

public class MemoRecordAdapter1 extends RecordAdapter1 {
	@SuppressWarnings("unused")
	private final static String TAG = "MemoRecordAdapter1";

	public MemoRecordAdapter1(Context context, Cursor c) {
		super(context, c);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// MemoData reads the cursor's current row, so bindView must be called with the cursor
		// already moved to that row.
		MemoData record = new MemoData(cursor);
		
		LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.item_layout);
		cursor.getPosition();
		itemLayout.setBackgroundResource(R.drawable.mm_listitem);

		// newView does not create a holder, so the first bind of each view looks up the child
		// views and stores them in the tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.contentTextView = (TextView) view.findViewById(R.id.result_textview);
			
			holder.from = (TextView) view.findViewById(R.id.from);
          
			holder.date = (TextView) view.findViewById(R.id.date);
			
			view.setTag(holder);
		}
		// 显示备忘的来源
		if (record.from != null && !record.from.isEmpty()) {
			String from = record.from;
			String displayname = from;
			Contact c = RemindApplication.getInstance().getContact(from);
			if (c != null) {
				displayname = c.getDisplayName();
			}
			holder.from.setText(displayname);
			holder.from.setVisibility(View.VISIBLE);
		} else {// 自己的备忘
			holder.from.setText(R.string.me);
			// For own memos the "me" text is set but the line is hidden; the next block may
			// replace it and make it visible again.
			holder.from.setVisibility(View.GONE);
		}
		// 显示自己给别人的和群的备忘
		if (!record.to.isEmpty() && (record.from == null || record.from.isEmpty())) {
			String to = record.to;
			String displayname = to;
			// 查询是否是群的备忘
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(to);
			// Group ids get the group's name plus a group suffix; if the group is not found
			// locally, the raw id is shown.
			if (conversation.isGroup()) { // 是群的话请求群的名称
				EMGroup group = EMGroupManager.getInstance().getGroup(to);
				if (group != null) {
					displayname = group.getGroupName() + mContext.getString(R.string.group);
				}
			} else { // 在单聊中找好友的名称
				Contact c = RemindApplication.getInstance().getContact(to);
				if (c != null) {
					displayname = c.getDisplayName();
				}
			}
			String s = mContext.getString(R.string.reminder_to, displayname);
			holder.from.setText(s);
			holder.from.setVisibility(View.VISIBLE);
		}

		if (record.content != null) {
			String showString = CmdTipUtil.ToSBC(record.content);
			holder.contentTextView.setText(showString);
		}

		// The check is on created_str, but the time shown comes from record.updated, converted to
		// a Date.
		if (record.created_str != null) {
			// 发表记录的时间为最后更新时间
			holder.date.setText(DateUtils.getTimestampString(new Date(record.updated)));
		}

	}

	private class ViewHolder {
		TextView contentTextView;
		TextView from;

		TextView date;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.record_memo_item_layout, parent, false);
		scaleTextSize(view);
		return view;
	}

}
