/*
 * Opens a conversation with one friend or group, taking the chat type and peer id from the intent,
 * then lists the conversation as text rows and sends typed text through EMChatManager. Every send
 * goes through send(): its success callback reloads the rows on the UI thread, and a failure shows
 * a toast. Forwarded content arrives in the opening intent and is sent once after the first
 * refresh. The static activityInstance points at the live screen and is cleared on destroy only if
 * it still points here.
 */
package com.selnedor.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrorel.assistant.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selnedor.base.BaseActivity;
import com.selnedor.chat.utils.Chat2OtherUtils;
import com.selnedor.contact.ContactHelper;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one friend ("userId") or one group (chatType 2, "groupId"): lists the text of the
 * conversation's messages and sends what is typed. A record or message handed over by
 * ForwardMessageActivity ("forward_type" 14 reminder, 15 account, 16 memo, or "forward_msg_id")
 * is sent on opening. A long press on a message forwards it to another friend.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the open chat; a newer
	 * ChatActivity replaces it.
	 */
	public static ChatActivity activityInstance;

	/**
	 * The peer id: a user name for a single chat or a group id for a group chat. It is also the
	 * conversation key and the receipt of every send.
	 */
	private String toChatUsername;
	private EMMessage.ChatType chatType;
	/**
	 * Kept index for index with the adapter's rows, so a long-pressed row maps to its message;
	 * refresh replaces both together.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setContentView(R.layout.chat_activity_chat);
		Intent intent = getIntent();
		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		// Any chatType other than 2, including a missing one, opens a single chat.
		if (intent.getIntExtra("chatType", 1) == 2) {
			chatType = EMMessage.ChatType.GroupChat;
			toChatUsername = intent.getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// A group not known locally shows its id as the title.
			titleBar.setTitle(group != null ? group.getGroupName() : toChatUsername);
		} else {
			chatType = EMMessage.ChatType.Chat;
			toChatUsername = intent.getStringExtra("userId");
			titleBar.setTitle(ContactHelper.getInstance().getDisplayName(toChatUsername));
		}
		titleBar.hideSaveBtn();
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = messages.get(position);
				// Forward type 13 marks a plain message; only its id and text are passed on.
				Intent forward = new Intent(mContext, ForwardMessageActivity.class);
				forward.putExtra("forward_msg_id", message.getMsgId());
				forward.putExtra("forward_msg_content", textOf(message));
				forward.putExtra("forward_type", 13);
				startActivity(forward);
				return true;
			}
		});
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// Empty input sends nothing and leaves the field as it is.
				if (!TextUtils.isEmpty(text)) {
					sendText(text);
					input.getText().clear();
				}
			}
		});
		// refresh runs before the forward so the list shows the history first. The forwarded
		// message then appears through the send callback's refresh.
		refresh();
		forwardOnOpen(intent);
	}

	private void forwardOnOpen(Intent intent) {
		int type = intent.getIntExtra("forward_type", 0);
		EMMessage message = null;
		// Each type also needs its matching extra. If the extra is missing, the chain falls
		// through to the forward_msg_id check; for example, type 15 without account_extra_data
		// sends a record only if a message id was given.
		if (type == 14 && intent.hasExtra("com.selnedor.intent.extra.alarm")) {
			Alarm alarm = intent.getParcelableExtra("com.selnedor.intent.extra.alarm");
			message = Chat2OtherUtils.createReminderMessage(this, alarm, chatType, toChatUsername);
		} else if (type == 15 && intent.hasExtra("account_extra_data")) {
			AccountData account = intent.getParcelableExtra("account_extra_data");
			message = Chat2OtherUtils.createAccountMessage(this, account, chatType, toChatUsername);
		} else if (type == 16 && intent.hasExtra("memo_extra_data")) {
			MemoData memo = intent.getParcelableExtra("memo_extra_data");
			message = Chat2OtherUtils.createMemoMessage(this, memo, chatType, toChatUsername);
		} else if (intent.getStringExtra("forward_msg_id") != null) {
			EMMessage original = EMChatManager.getInstance().getMessage(intent.getStringExtra("forward_msg_id"));
			if (original != null) {
				// Only the original's text is resent, through the same path as typed text.
				sendText(textOf(original));
			}
		}
		if (message != null) {
			send(message);
		}
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The chat type and receipt come from the fields set in onCreate, so the message goes to
		// this conversation.
		message.setChatType(chatType);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		send(message);
	}

	private void send(EMMessage message) {
		// Both callbacks move to the UI thread with runOnUiThread before they touch views or show
		// a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						// showToast drops the message if the activity is stopped by then.
						showToast(getString(R.string.send_fail) + getString(R.string.connect_failuer_toast));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private static String textOf(EMMessage message) {
		// Any body that is not a TextMessageBody reads as an empty string.
		return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
	}

	/** Shows the conversation again, one row "sender: text" per message. */
	void refresh() {
		// The message list is replaced before the rows are rebuilt, so a row's index still finds
		// its message.
		messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
		adapter.clear();
		for (EMMessage message : messages) {
			adapter.add(ContactHelper.getInstance().getDisplayName(message.getFrom()) + ": " + textOf(message));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field is cleared only if no newer ChatActivity has replaced it.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
