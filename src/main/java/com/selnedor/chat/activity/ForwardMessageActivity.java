/*
 * Lets the user pick a contact and forwards a chat text, reminder, account record or memo to them,
 * either through the chat screen or by SMS. onCreate reads the forward type and the matching
 * parcelable from the launching intent, and each list click stores the chosen contact in
 * selectUser for the later callbacks. Type 3 asks for confirmation through a separate AlertDialog
 * activity, whose OK result opens ChatActivity; the other types get a dialog with SMS and network
 * buttons. The network path hands the payload to ChatActivity in extras, while the SMS path
 * imports a message into local history, composes the text through SmsHelper, and waits for the
 * sent broadcast. The SMS receivers are registered only between onStart and onStop.
 */
package com.selnedor.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.hyphenate.chatuidemo.sms.SmsHelper;
import com.selnedor.chat.domain.Contact;
import com.selnedor.chat.utils.Chat2OtherUtils;
import com.selnedor.contact.ContactManager;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.MemoRecord;
import com.selnedor.debug.BkLog;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.ReminderScheduler;
import com.selnedor.ui.RemindApplication;
import com.cyrorel.assistant.R;

/**
 * prompt user to pick a contact
 * 
 */
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {
	/**
	 * Passed on to ChatActivity under the same key on every network path; only the type 13 SMS and
	 * the local message use the text in forward_msg_content.
	 */
	private String forward_msg_id;
	private String forward_msg_content;
	// 3 message, 13 chat text, 14 reminder, 15 account, 16 memo
	private int ForwardType;
	/**
	 * Set on every list click before any dialog opens, and read later by the button callbacks and
	 * the broadcast receivers.
	 */
	private Contact selectUser;
	/**
	 * Created only by showForwardRecordDialog, and cancelled by every path that finishes the
	 * activity.
	 */
	android.app.AlertDialog mAlertDialog;
	/**
	 * Of mAlarm, account and memo, only the one matching ForwardType is read from the intent; the
	 * other two stay null.
	 */
	Alarm mAlarm = null;
	AccountData account = null;
	MemoData memo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		forward_msg_content = getIntent().getStringExtra("forward_msg_content");
		// Defaults to 0 when the extra is absent, which matches none of the branches below, so no
		// payload is read.
		ForwardType = getIntent().getIntExtra("forward_type", 0);
		// Type 13 carries its text in forward_msg_content only, so it needs no parcelable.
		if(ForwardType == 13){
		}else if(ForwardType == 14){
			mAlarm = (Alarm) i.getParcelableExtra("com.selnedor.intent.extra.alarm");
		} else if (ForwardType == 15) {
			account = (AccountData) i.getParcelableExtra("account_extra_data");
		} else if (ForwardType == 16) {
			memo = (MemoData) i.getParcelableExtra("memo_extra_data");
		}
	}
	@Override
	protected void onListItemClick(int position) {
		selectUser = contactAdapter.getItem(position);
		// Type 3 is confirmed in a separate activity started with request code 1, and its answer
		// arrives in onActivityResult.
		if (ForwardType == 3) {
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("cancel", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg",
					getString(R.string.confirm_forward_to, selectUser.getDisplayName()));
			startActivityForResult(intent, 1);
		} else {
			showForwardRecordDialog(selectUser);
		}
	}
	
	@SuppressLint("NewApi")
	void showForwardRecordDialog(final Contact contact) {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when it is first shown and would overwrite content set earlier.
		mAlertDialog = new android.app.AlertDialog.Builder(mContext)
				.create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.record_forward_dialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		CheckBox checkRemind = (CheckBox) window.findViewById(R.id.checkRemind);
		Button forward_sms_btn = (Button) window
				.findViewById(R.id.forward_sms_btn);
		Button forward_network_btn = (Button) window
				.findViewById(R.id.forward_network_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		TextView modify_remind = (TextView) window.findViewById(R.id.modify_remind);
		// The remind checkbox and the modify link in the layout are hidden for every type.
		checkRemind.setVisibility(View.GONE);
		modify_remind.setVisibility(View.GONE);
		// A type outside 13 to 16 keeps the layout's default title.
		if (ForwardType == 13) {
			String content = mContext.getString(R.string.forward_chat, getString(R.string.remind_name));
			title.setText(content);
		} else if (ForwardType == 14) {
			String content = mContext.getString(R.string.forward_remind, getString(R.string.remind_name));
			title.setText(content);
		} else if (ForwardType == 15) {
			String content = mContext.getString(R.string.forward_account, getString(R.string.remind_name));
			title.setText(content);
		} else if (ForwardType == 16) {
			String content = mContext.getString(R.string.forward_memo, getString(R.string.remind_name));
			title.setText(content);
		}
		
		TextView record_forword_content = (TextView) window
				.findViewById(R.id.record_forword_content);
		String content = mContext.getString(R.string.record_forward_dialog,
				contact.getDisplayName());
		record_forword_content.setText(content);
		forward_sms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both null and "" as empty, so a contact with no mobile
				// number gets a toast instead of an SMS.
				if (TextUtils.isEmpty(contact.getMobile())) {
					showToast("手机号码为空，不能通过短信发送");
				} else {
					sendSmsMessage();
				}
			}
		});
		forward_network_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNetMessage();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes both the dialog and the activity, so nothing is sent.
				mAlertDialog.cancel();
				finish();
			}
		});
	}

	/**
	 * Closes any running ChatActivity through its static instance and swallows the exception if
	 * there is none, then opens a fresh ChatActivity for the contact with the payload in its
	 * extras.
	 */
	private void sendNetMessage(){
		try {
			ChatActivity.activityInstance.finish();
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, ChatActivity.class);
		if (selectUser == null) {
			// Returns before anything starts, which leaves the dialog open.
			return;
		}
		intent.putExtra("userId", selectUser.getUsername());
		intent.putExtra("forward_msg_id", forward_msg_id);
		intent.putExtra("forward_type", ForwardType);
		
		// Uses the same keys that onCreate read, so ChatActivity receives the payload exactly as
		// this activity got it; type 13 sends only the message id.
		if(ForwardType == 13){
		}else if(ForwardType == 14){
			if (null != mAlarm) {
				intent.putExtra("com.selnedor.intent.extra.alarm", mAlarm);
			}
		} else if ((ForwardType == 15)) {
			if (null != account) {
				intent.putExtra("account_extra_data",
						account);
			}
		} else if (ForwardType == 16) {
			if (memo != null){
				intent.putExtra("memo_extra_data", memo);
			}
		}
		startActivity(intent);
		mAlertDialog.cancel();
		finish();
	}
	
	/**
	 * Works like sendNetMessage, but forces type 13 and adds an is_sms flag instead of a payload.
	 */
	private void sendChatMessage(Boolean isSMS) {
		try {
			ChatActivity.activityInstance.finish();
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, ChatActivity.class);
		if (selectUser == null) {
			return;
		}
		intent.putExtra("userId", selectUser.getUsername());
		intent.putExtra("forward_msg_id", forward_msg_id);
		intent.putExtra("forward_type", 13);
		intent.putExtra("is_sms", isSMS);
		startActivity(intent);
		mAlertDialog.cancel();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK from the confirmation dialog forwards the message; any other result leaves
		// the picker open for another choice.
		if (resultCode == RESULT_OK) {
			try {
				ChatActivity.activityInstance.finish();
			} catch (Exception e) {
			}
			Intent intent = new Intent(this, ChatActivity.class);
			if (selectUser == null) {
				return;
			}
			// Unlike sendNetMessage, this path sends no forward_type extra.
			intent.putExtra("userId", selectUser.getUsername());
			intent.putExtra("forward_msg_id", forward_msg_id);
			startActivity(intent);
			// the confirm path for type 3 never creates the record dialog
			if (mAlertDialog != null) {
				mAlertDialog.cancel();
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the same custom message that the chat path would build, imports it into local
	 * history, and then composes the SMS text for the type, signed with the "from" string plus the
	 * user's display name. The dialog stays open until smsSendReceiver reports the outcome.
	 */
	private void sendSmsMessage() {
		EMMessage message = createCustomMessage(selectUser.getUsername());
		// 把message添加到chat历史记录里
		EMChatManager.getInstance().getConversation(
				selectUser.getUsername());
		EMChatManager.getInstance().importMessage(message, false);
		
		// Stays null for an unmatched type or a missing payload, and is passed to sendMessage as
		// it is.
		String smsMessage = null;
		String displayname = RemindApplication.getInstance().getMyDisplayName();
		String fromString = mContext.getString(R.string.from);
		if(ForwardType == 13){
			smsMessage = SmsHelper.composeChatTxtContent(forward_msg_content, fromString+displayname);
		} else if (ForwardType == 14) {
			if (null != mAlarm) {
				smsMessage = SmsHelper.composeReminderContent(this, ReminderScheduler.toInfo(mAlarm), fromString+displayname);
			}
		} else if (ForwardType == 15) {
			if (null != account) {
				smsMessage = SmsHelper.composeAccountContent(account, fromString+displayname);
			}
		} else if (ForwardType == 16) {
			if (memo != null) {
				smsMessage = SmsHelper.composeMemoContent(new MemoRecord(memo),fromString+displayname);
			}
		}
		// The recipient is looked up again by username through ContactManager rather than taken
		// from selectUser.
		SmsHelper.sendMessage(this, ContactManager.getInstance().getContact(selectUser.getUsername()), smsMessage);
	}

	/**
	 * Reacts to the sent-SMS broadcast. On RESULT_OK it shows a toast and stores a copy of the
	 * forwarded record, addressed to the contact, on a background thread so the database write
	 * happens off the main thread. Every result then closes the dialog and the activity.
	 */
	private BroadcastReceiver smsSendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String to_user = intent.getStringExtra("com.sxb.to_user");
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				String str = mContext.getString(R.string.send_by_sms_ok, to_user);
				System.out.println("forward Send Message to " + to_user + " success!") ;
				showToast(str);
				
				if(ForwardType == 13){
				}else if(ForwardType == 14){
					if(mAlarm !=null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The stored reminder copy is disabled and carries the recipient's
								// username in its to field.
								mAlarm.enabled = false;
								mAlarm.to = selectUser.getUsername();
								Alarms.addAlarm(mContext,mAlarm);
							}
						}).start();
					}
				}else if(ForwardType == 15){
					if (account != null) {
						new Thread((new Runnable() {
							@Override
							public void run() {
								account.to = selectUser.getUsername();
								// The row id returned by insert is written back into the object.
								long id = AccountData.insert(mContext, null, account);
								account.id = id;
							}
						})).start();
					}
				}else if(ForwardType == 16){
					if (memo != null) {
						new Thread((new Runnable() {
							@Override
							public void run() {
								memo.to = selectUser.getUsername();
								long id = MemoData.insert(mContext, null, memo);
								memo.id = id;
							}
						})).start();
					}
				}
				break;
			default:
				String str2 = mContext.getString(R.string.send_by_sms_failed ,to_user);
				showToast(str2);
				System.out.println("send sms failed:" +getResultCode()) ;
				break;
			}
			mAlertDialog.cancel();
			finish();
		}
	};
	
	/**
	 * Only reports delivery: it shows a toast for OK or CANCELED and logs any other code.
	 */
	private BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String to_user = intent.getStringExtra("com.sxb.to_user");
			String str;
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				str = mContext.getString(R.string.sms_arrived, to_user);
				showToast(str);
				break;
			case Activity.RESULT_CANCELED:
				str = mContext.getString(R.string.sms_arrived_canceled, to_user);
				showToast(str);
				break;
			default:
				BkLog.i("SMS","smsDeliveredReceiver result codeL"+getResultCode());
			}
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister calls in onStop, so the receivers are live only while the
		// activity is visible.
		registerReceiver(smsSendReceiver, new IntentFilter(
				"com.sxb.sent_sms_action"));
		registerReceiver(smsDeliveredReceiver, new IntentFilter(
				"com.sxb.delivered_sms_action"));
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(smsSendReceiver);
		unregisterReceiver(smsDeliveredReceiver);
	}
	
	/**
	 * Returns null for any type outside 13 to 16. Type 13 is built as a received text message, and
	 * the other types are built as custom messages for a one-to-one chat.
	 */
	EMMessage createCustomMessage (String toUser){
		EMMessage message = null;
		if(ForwardType == 13){
			message = Chat2OtherUtils.createReceivedTextMsg(mContext,forward_msg_content, ChatType.Chat, toUser);
		}else if(ForwardType == 14){
			message = Chat2OtherUtils.createReminderMessage(mContext,mAlarm, ChatType.Chat, toUser);
		}else if(ForwardType == 15){
			message = Chat2OtherUtils.createAccountMessage(mContext,account, ChatType.Chat, toUser);
		}else if(ForwardType == 16){
			message = Chat2OtherUtils.createMemoMessage(mContext,memo, ChatType.Chat, toUser);
		}
		return message;
	}
}
