/*
 * Lets the user forward a reminder (alarm), an account record or a memo to a contact picked from a
 * searchable contact list. The intent's "type" extra, kept in forwardType, decides which
 * parcelable payload is read and which message builder, SMS composer and record updater are used
 * later. Tapping the groups entry hands the same payload to ForwardRecord2GroupActivity and
 * finishes. Tapping a contact opens a chat-forward dialog when the chat connection is up, or an
 * SMS confirmation otherwise. The chat dialog can also attach a follow-up reminder, which
 * sendRemiderMessage builds into mAlarm before the send buttons switch forwardType to "alarm" and
 * send a second message.
 */
package com.selnedor.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.chat.Constant;
import com.selnedor.chat.adapter.ContactAdapter;
import com.selnedor.chat.domain.Contact;
import com.selnedor.chat.sms.SmsHelper;
import com.selnedor.chat.utils.Chat2OtherUtils;
import com.selnedor.chat.widget.Sidebar;
import com.selnedor.contact.ContactHelper;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.debug.BkLog;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.ui.RemindApplication;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ForwardRecordActivity extends ScaleBaseActivity {
	private static final String TAG = "ForwardRecordActivity";
	private ContactAdapter adapter;
	private List<Contact> contactList;
	private ListView listView;
	private boolean hidden;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	private List<String> blackList;
	sxbTitleBarView mTitleBarView;
	android.app.AlertDialog mAlertdialog;
	/**
	 * Holds either the alarm being forwarded or, once a follow-up reminder is chosen, the reminder
	 * built by sendRemiderMessage or returned by SetAlarm.
	 */
	Alarm mAlarm ;
	AccountData account ;
	MemoData memo ;
	Contact mcontact ;
	EMMessage mreminderdMsg ;
	/**
	 * Set by the dialog's remind checkbox; while true, both send buttons send a second, reminder
	 * message after the main one.
	 */
	Boolean checkRemindBoolean = false;
	Boolean mIsSMS = false;
	EditText query;
	ImageButton clearSearch;
	RelativeLayout search_bar_view;
	/**
	 * Read from the intent in onCreate, then overwritten with "alarm" by the send buttons before
	 * the reminder message is sent.
	 */
	String forwardType ;
	/**
	 * Result code SetAlarm must return, with the alarm extra, for onActivityResult to take over
	 * its alarm; its value 1 equals Activity.RESULT_FIRST_USER.
	 */
	public static final int RESULT_REMINDER_FORWARDRECORD = 1;
	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.chat_activity_forward_record);
            initLayout();
            forwardType = getIntent().getStringExtra("type") ;
           
       		// Only "alarm", "account" and "memo" (case ignored) load a payload; any other value
       		// leaves account, memo and mAlarm all null.
       		if (forwardType.equalsIgnoreCase("alarm")){
       			mAlarm = getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
       		}else if (forwardType.equalsIgnoreCase("account")){
       			account = getIntent().getParcelableExtra("account_extra_data");
       		}else if (forwardType.equalsIgnoreCase("memo")){
       			memo = getIntent().getParcelableExtra("memo_extra_data");
       		}
           
            // Only the alarm branch above sets mAlarm, so account and memo forwards always show
            // this toast; for alarm forwards the alarm's fields are logged instead.
            if (null == mAlarm){
            	showToast("alarm is null!");
            }else{
            	mAlarm.log();
            }
            
            // Scaling runs after initLayout because the title bar, search bar and adapter are only
            // created there.
            scaleFontSize(mTitleBarView);
            scaleFontSize(search_bar_view);
            adapter.setFontScale(getScale());
        }
		private void initLayout()
	    {
	    	mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
	        mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
	        mTitleBarView.setTitle(getResources().getString(R.string.title_forward_contact_list));
	        mTitleBarView.InvisibleSaveBtn();
	        
	        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			listView = (ListView) findViewById(R.id.list);
			
			sidebar = (Sidebar) findViewById(R.id.sidebar);
			sidebar.setListView(listView);
			//黑名单列表
			blackList = EMContactManager.getInstance().getBlackListUsernames();
			contactList = new ArrayList<Contact>();
			// 获取设置contactlist
			getContactList();

			// 搜索框
			search_bar_view = (RelativeLayout)findViewById(R.id.search_bar_view);
			query = (EditText) findViewById(R.id.query);
			
			String strSearch = getResources().getString(R.string.search);
			query.setHint(strSearch);
			clearSearch = (ImageButton) findViewById(R.id.search_clear);
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filters on every keystroke; the clear button is shown only while the query
					// is non-empty.
					adapter.getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			clearSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing fires onTextChanged with empty text, which resets the filter and
					// hides this button.
					query.getText().clear();
				}
			});
			adapter = new ContactAdapter(this, R.layout.row_contact, contactList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position refers to the adapter's current, possibly filtered, items, so
					// the item is looked up through the adapter.
					String username = adapter.getItem(position).getUsername();
					// 进入申请与通知页面
					if ("item_new_friends".equals(username)) {
						Contact user = RemindApplication.getInstance().getContactList().get("item_new_friends");
						user.setUnreadMsgCount(0);
						startActivity(new Intent(mContext, NewFriendsMsgActivity.class));
					} 
					// 进入群聊列表页面
					else if ("item_groups".equals(username)) {
						Intent intent =  new Intent(mContext, ForwardRecord2GroupActivity.class);
						if (forwardType.equalsIgnoreCase("alarm")){
							// Re-reads the alarm from the launching intent, so a reminder built
							// earlier in this activity is not what gets passed on.
							mAlarm = getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
							intent.putExtra("com.selnedor.intent.extra.alarm", mAlarm);
						}else if (forwardType.equalsIgnoreCase("account")){
							intent.putExtra("account_extra_data", account);
						}else if (forwardType.equalsIgnoreCase("memo")){
							intent.putExtra("memo_extra_data", memo);
						}
						intent.putExtra("type", forwardType);
			            
			            startActivityForResult(intent,13);
			            // This activity finishes right away, so it never receives the result for
			            // request 13; the group screen completes the forward alone.
			            finish();
					} else {
						Contact c = ContactHelper.getInstance().getContact(username);
						mcontact = c;
						// Connected: full dialog, which also offers SMS. Offline: SMS dialog only
						// when the contact has a mobile number; otherwise the tap does nothing.
						if (EMChatManager.getInstance().isConnected()){
							showForwardRecordDialog(c);
						}else{
							if (c.getMobile() != null)
								showForwardRecordBySMSDialog(c);
						}
					}
				}	
			});
			
			// 触摸列表时隐藏软键盘
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Hides the keyboard on any list touch; returning false lets the list still
					// scroll and handle clicks.
					if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
						if(getCurrentFocus() != null)
							inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return false;
				}
			});
			registerForContextMenu(listView);
			
	    }
		/**
		 * Posts to the UI thread so the list can be rebuilt and the adapter notified from any
		 * calling thread.
		 */
		public void refresh() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						getContactList();
						adapter.notifyDataSetChanged();
					}
					
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Rebuilds contactList from the application's contact map: special items and strangers are
		 * skipped, the rest are sorted, and the groups entry is put first.
		 */
		private void  getContactList() {
			contactList.clear();
			// 获取好友列表
			Map<String, Contact> users = RemindApplication.getInstance().getContactList();
			Iterator<Map.Entry<String, Contact>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Contact> entry = iterator.next();
				String username = entry.getKey();
				Contact c = entry.getValue();
				if (!Constant.isSpecialItem(username)) {
					if (!c.getIsStranger())
						contactList.add(entry.getValue());
				}
			}

			// 排序
			Collections.sort(contactList, new Comparator<Contact>() {
				@Override
				public int compare(Contact lhs, Contact rhs) {
					// Plain String.compareTo, so case matters: "Bob" (B is 66) sorts before
					// "alice" (a is 97).
					return lhs.getDisplayName().compareTo(rhs.getDisplayName());
				}
			});
			// 加入"群聊"
			if(users.get("item_groups") == null){
				Contact groupUser = new Contact();
				String strGroup = getResources().getString(
						R.string.group_chat);
				groupUser.setUsername("item_groups");
				groupUser.setNick(strGroup);
				groupUser.setHeader("");
				users.put("item_groups", groupUser);
			}
			// 把"群聊"添加到首位
			contactList.add(0, users.get("item_groups"));

		}
		@SuppressLint("NewApi")
		void showForwardRecordDialog(final Contact contact)
		{
			// The dialog is shown before its window content is replaced, and every view is then
			// found through that window rather than the activity.
			mAlertdialog = new android.app.AlertDialog.Builder(mContext).create();
			mAlertdialog.show();
			Window window = mAlertdialog.getWindow();
			window.setContentView(R.layout.record_forward_dialog);
			final TextView title = (TextView)window.findViewById(R.id.title);
			final CheckBox checkRemind = (CheckBox)window.findViewById(R.id.checkRemind);
			final Button forward_sms_btn = (Button)window.findViewById(R.id.forward_sms_btn);
			final Button forward_network_btn = (Button)window.findViewById(R.id.forward_network_btn);
			Button cancel_btn = (Button)window.findViewById(R.id.cancel_btn);
			final TextView modify_remind = (TextView)window.findViewById(R.id.modify_remind);
			
			// The title names the kind of record; for alarm forwards the remind checkbox and
			// modify link are hidden, so no follow-up reminder can be added.
			if (forwardType.equalsIgnoreCase("alarm")){
				String content = mContext.getString(R.string.record_forward_title2, getString(R.string.remind_name));
				title.setText(content);
				checkRemind.setVisibility(View.GONE);
				modify_remind.setVisibility(View.GONE);
			}else if (forwardType.equalsIgnoreCase("account")){
				String content = mContext.getString(R.string.record_forward_title2, getString(R.string.title_account));
				title.setText(content);
				checkRemind.setVisibility(View.VISIBLE);
			}else if (forwardType.equalsIgnoreCase("memo")){
				String content = mContext.getString(R.string.record_forward_title2, getString(R.string.memo_name));
				title.setText(content);
				checkRemind.setVisibility(View.VISIBLE);
			}
			
			// The checkbox's state from the layout decides whether the modify link starts visible.
			if (checkRemind.isChecked())
				modify_remind.setVisibility(View.VISIBLE);
			else
				modify_remind.setVisibility(View.GONE);

	        TextView record_forword_content = (TextView)window.findViewById(R.id.record_forword_content);
	        String content = mContext.getString(R.string.record_forward_dialog,contact.getDisplayName());
	        record_forword_content.setText(content);

			// Reset on each opening because the flag is a field shared by every dialog this
			// activity shows.
			checkRemindBoolean = false;
			
			checkRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking immediately builds the default reminder (choice 0, five
						// seconds) into mAlarm; unchecking only clears the flag and leaves mAlarm
						// as built.
						if (checkRemind.isChecked()){
							checkRemindBoolean = true;
							modify_remind.setVisibility(View.VISIBLE);
							sendRemiderMessage(0,contact);
						}else{
							checkRemindBoolean = false;
							modify_remind.setVisibility(View.GONE);
						}
					}
			});
			
			modify_remind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Lets the user replace the default reminder offset with another choice.
					UserDefinedRemind(contact);
				}
			});
			
			forward_sms_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// An empty mobile number shows a toast and sends nothing, but the dialog still
					// closes and the activity finishes below.
					if (TextUtils.isEmpty(contact.getMobile())){
						showToast("手机号码为空，不能通过短信发送");
					}else{
						sendSmsMessage(contact);
						// Switching forwardType makes sendSmsMessage compose from mAlarm, the
						// reminder, instead of the account or memo.
						if (checkRemindBoolean){
							forwardType = "alarm";
							sendSmsMessage(contact);
						}
					}
					
					mAlertdialog.cancel();
					finish();
				}
			});
			forward_network_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					sendCustomMessage(contact);
					if (checkRemindBoolean){
						// The reminder is marked disabled before it is sent by chat; the SMS path
						// sends it unchanged.
						mAlarm.enabled = false;
						forwardType = "alarm";
						sendCustomMessage(contact);
					}
					
					mAlertdialog.cancel();
					finish();
				}
			});
			
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mAlertdialog.cancel();
					finish();
				}
			});
		}
		
		/**
		 * Shows the choices from remind_others_time_itmes and passes the tapped index straight to
		 * sendRemiderMessage as its offset choice.
		 */
		protected void UserDefinedRemind(final Contact contact) {
			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext).setTitle(
					R.string.remind_other_choice)
					.setItems(R.array.remind_others_time_itmes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendRemiderMessage(which,contact);
								}
							});
			android.app.AlertDialog mAlertDialog = builder.create();
			mAlertDialog.show();
		}
		
		
				
		/**
		 * Builds the follow-up reminder for the current payload. Choices 0 to 4 set a relative
		 * offset on an otherwise zeroed alarm and store it in mAlarm; choice 5 opens SetAlarm for
		 * a custom time, whose result arrives in onActivityResult; any other index leaves mAlarm
		 * unchanged.
		 */
		void sendRemiderMessage(int which,Contact contact){
				// Computed while forwardType still names the original payload, so the label is the
				// account or memo text with its prefix.
				String ReminderContent = createToReminderContent();
				// This message is only kept in mreminderdMsg; sending happens from the dialog
				// buttons.
				EMMessage message = createCustomMessage(contact.getUsername());
				String toChatUser = contact.getUsername();
				message.getChatType();
				mreminderdMsg = message;
				mcontact = contact;
				
				Alarm alarm = new Alarm();
				// All date and time fields start at zero so only the chosen offset is set; for
				// example, choice 3 gives minutes 30 and every other field 0.
				alarm.year = 0;
				alarm.month = 0;
				alarm.day = 0;
				alarm.hour = 0;
				alarm.minutes = 0;
				alarm.second = 0;
				alarm.label = ReminderContent;
				// The recipient is stored only when the username is non-null and non-empty.
				if (toChatUser != null && !toChatUser.isEmpty())
					alarm.to = toChatUser;
				
				switch(which){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					if (which == 0)
						alarm.second = 5;
					else if (which == 1)
						alarm.minutes = 5;
					else if (which == 2)
						alarm.minutes = 10;
					else if (which == 3)
						alarm.minutes = 30;
					else if (which == 4)
						alarm.hour = 1;
					alarm.repeatType = 6;
					mAlarm = alarm;
					break;
					
				case 5:
					//弹出提醒页面
					Alarm otherAlarm = new Alarm();
					otherAlarm.label = ReminderContent;
					// SetAlarm gets a fresh alarm carrying only the label, plus the recipient and
					// a marker for this flow; request code 20 routes its result below.
					Intent intent = new Intent(this,SetAlarm.class);
					intent.putExtra("type", "alarm");
					intent.putExtra("remind", "forward_record_remind_others");
					intent.putExtra("toChatUser", toChatUser);
					intent.putExtra("com.selnedor.intent.extra.alarm", otherAlarm);
					this.startActivityForResult(intent, 20);
					break;
				}
			}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.v(TAG,"REQUEST_REMIND_OTHERS11");
			// Request 20 with RESULT_REMINDER_FORWARDRECORD adopts SetAlarm's alarm as the
			// reminder; every other request or result is ignored. Case 20 falls through to a
			// default that only breaks.
			switch(requestCode){
			case 20:{
				Log.v(TAG,"REQUEST_REMIND_OTHERS");
				switch(resultCode){
				case RESULT_REMINDER_FORWARDRECORD:
					Log.v(TAG,"RESULT_REMINDER_FORWARDRECORD");
					// Assumes SetAlarm always returns data with this extra when it uses this
					// result code.
					Alarm alarm = data.getParcelableExtra("com.selnedor.intent.extra.alarm");
					mAlarm = alarm;
					break;
				default:
					break;
				}
			}
			default:
				break;
			}
		}
		
		/**
		 * SMS-only confirmation with no reminder option: OK sends and finishes, Cancel just closes
		 * and leaves the list open.
		 */
		void showForwardRecordBySMSDialog(final Contact contact)
		{
			String mssgage = mContext.getString(R.string.is_send_by_sms, contact.getDisplayName());
				android.app.AlertDialog.Builder builder  = new android.app.AlertDialog.Builder(mContext).setTitle(R.string.record_forward)
				.setMessage(mssgage)
				.setIcon(R.drawable.ic_drawer_feedback_normal)
				.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendSmsMessage(contact);
					finish();
				}
			}).setNegativeButton(com.cyrorel.assistant.R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			android.app.AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		/**
		 * Only the back button acts; the save button is hidden in initLayout.
		 */
		sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {
			
			@Override
			public void onTitleClick() {
			
			}
			
			@Override
			public void onSaveBtnClick() {
				
			}
			
			@Override
			public void onBackBtnClick() {
				ForwardRecordActivity.this.finish();
			}
		};
		/**
		 * Every message is built as a one-to-one Chat; for an unrecognised forwardType the result
		 * is null.
		 */
		EMMessage createCustomMessage(String toUser){
			EMMessage message = null;
			if (forwardType.equalsIgnoreCase("alarm")){
				message = Chat2OtherUtils.createReminderMessage(mContext,mAlarm,EMMessage.ChatType.Chat,toUser);
			}else if (forwardType.equalsIgnoreCase("account")){
				message = Chat2OtherUtils.createAccountMessage(mContext,account,EMMessage.ChatType.Chat,toUser);
			}else if (forwardType.equalsIgnoreCase("memo")){
				message = Chat2OtherUtils.createMemoMessage(mContext,memo,EMMessage.ChatType.Chat,toUser);
			}
			return message;
		}
		
		/**
		 * Gives the reminder label: an alarm's own label, or a resource prefix plus the account or
		 * memo content; empty for any other type.
		 */
		String createToReminderContent(){
			String content = "";
			if (forwardType.equalsIgnoreCase("alarm")){
				content = mAlarm.label;
			}else if (forwardType.equalsIgnoreCase("account")){
				content = getString(R.string.account_remind) + account.content;
			}else if (forwardType.equalsIgnoreCase("memo")){
				content = getString(R.string.memo_remind) + memo.content;
			}
			return content;
		}
		/**
		 * Stores the recipient's username in the payload's to field and saves it through the
		 * matching data helper.
		 */
		private void updateInfo(Contact contact){
			updateInfo(contact, forwardType);
		}
		private void updateInfo(Contact contact, String type){
			String toUser = contact.getUsername();
			if (type.equalsIgnoreCase("alarm")){
				mAlarm.to=toUser;
				Alarms.updateAlarmToInfo(mContext, mAlarm);
			}else if (type.equalsIgnoreCase("account")){
				account.to = toUser;
				AccountData.update(mContext, account);
			}else if (type.equalsIgnoreCase("memo")){
				memo.to = toUser;
				MemoData.update(mContext, memo);
			}
		}
		private void sendCustomMessage(final Contact contact){
			String toUser = contact.getUsername();
			// Captured because forwardType may change to "alarm" before the callback runs, and
			// onError must update the record that was actually sent.
			final String sentType = forwardType;
			EMMessage message = createCustomMessage(toUser);
			final EMConversation conversation = EMChatManager.getInstance().getConversation(toUser);
			conversation.addMessage(message);
	        EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
				@Override
				public void onSuccess() {
					// The toast is posted with runOnUiThread so it shows whichever thread calls
					// back.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, getString(R.string.has_forward_to,contact.getDisplayName())
											, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
				@Override
				public void onError(int code, String error) {
					updateInfo(contact, sentType);//onError时，信息已经在上面插入了，不在插入到收件箱了，这里只需要作更新即可。
					runOnUiThread(new Runnable() {
						public void run() {
							
							Toast.makeText(mContext, mContext.getString(R.string.send_fail)
							+mContext.getString(R.string.connect_failuer_toast),
							Toast.LENGTH_LONG).show();
						}
					});
				}
				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// The result is set as soon as sending is queued, before its outcome is known.
			setResult(RESULT_OK);
		}
		
		/**
		 * Imports the chat message locally, composes SMS text signed with "from" plus the user's
		 * own display name, and hands it to SmsHelper; the outcome arrives through the two
		 * receivers below.
		 */
		private void sendSmsMessage(final Contact contact){
			EMMessage message = createCustomMessage(contact.getUsername());
			EMChatManager.getInstance().getConversation(contact.getUsername());
			EMChatManager.getInstance().importMessage(message,false);
			String smsMessage = null;
			String displayname = RemindApplication.getInstance().getMyDisplayName();
			String fromString = mContext.getString(R.string.from);
			if (forwardType.equalsIgnoreCase("alarm")){
				smsMessage = SmsHelper.composeReminderContent(this, mAlarm ,fromString + displayname);
			}else if (forwardType.equalsIgnoreCase("account")){
				smsMessage = SmsHelper.composeAccountContent(account,fromString + displayname);
			}else if (forwardType.equalsIgnoreCase("memo")){
				smsMessage = SmsHelper.composeMemoContent(memo,fromString + displayname);
			}
			SmsHelper.sendMessage(this, contact, smsMessage);
		}
		
		/**
		 * Registered in onStart and unregistered in onStop, so SMS results are shown only while
		 * the activity is visible; each unregister must match a register or it throws.
		 */
		@Override
		public void onStart() {
			super.onStart();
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
		 * Reports the send step: RESULT_OK shows success for the recipient named in the broadcast,
		 * and any other code shows a failure.
		 */
		private BroadcastReceiver smsSendReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String to_user = intent.getStringExtra("com.sxb.to_user");
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String str = mContext.getString(R.string.send_by_sms_ok,
							to_user);
					System.out.println("forward Send Message to " + to_user
							+ " success!");
					showToast(str);
					break;
				default:
					String str2 = mContext.getString(
							R.string.send_by_sms_failed, to_user);
					showToast(str2);
					System.out.println("send sms failed:" + getResultCode());
					break;
				}
	
			}
	
		};
	
		/**
		 * Reports delivery: RESULT_OK means arrived, RESULT_CANCELED shows a cancel notice, and
		 * other codes are only logged.
		 */
		private BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver() {
	
			@Override
			public void onReceive(Context context, Intent intent) {
				String to_user = intent.getStringExtra("com.sxb.to_user");
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String str = mContext.getString(R.string.sms_arrived,
							to_user);
					showToast(str);
					break;
				case Activity.RESULT_CANCELED:
					String str1 = mContext.getString(
							R.string.sms_arrived_canceled, to_user);
					showToast(str1);
					break;
				default:
					BkLog.i("SMS", "smsDeliveredReceiver result codeL" + getResultCode());
					break;
				}
			}
		};
}
