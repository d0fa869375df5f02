/*
 * Lists the user's chat groups, minus hidden ones, and forwards a reminder, an account entry, a
 * memo, or a batch of any of these to the group picked. The "type" extra read in onCreate decides
 * which payload field is filled, and every later method branches on it again. showForwardDialog
 * builds the confirm dialog and hands this activity and the chosen group to separate listener
 * classes. The send, remind and summary methods share the fields alarm, selectedGroup,
 * pendingMessage, forwardDialog and waitDialog. Results are handed to runnables through
 * runOnUiThread, and the single-item send paths set RESULT_OK for the caller.
 */
package com.selnedor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.adapter.GroupAdapter;
import com.hyphenate.chatuidemo.ui.PublicGroupsActivity;
import com.hyphenate.chatuidemo.utils.Chat2OtherUtils;
import com.selnedor.account.AccountUtils;
import com.selnedor.base.BaseActivity3;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.MemoRecord;
import com.selnedor.reminder.AlarmInfo;
import com.selnedor.reminder.ReminderScheduler;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.util.IntentUtil;
import com.selnedor.util.NetUtil;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class ForwardRecord2GroupActivity extends BaseActivity3 {
	private static final String TAG = "ForwardRecord2GroupActivity";
	private ListView listView;
	protected List<EMGroup> groups;
	GroupAdapter adapter;
	/**
	 * Static handle to the live activity: it is set in onCreate and cleared in onDestroy, so other
	 * code finds it null once the screen is gone.
	 */
	public static ForwardRecord2GroupActivity instance;
	InputMethodManager inputMethodManager;
	AlarmInfo alarm;
	AccountData account;
	MemoRecord memo;
	String type;
	sxbTitleBarView titleBar;
	AlertDialog waitDialog;
	AlertDialog forwardDialog;
	SwipeRefreshLayout swipeLayout;

	private ArrayList<AlarmInfo> alarms;
	private ArrayList<AccountData> accounts;
	private ArrayList<MemoRecord> memos;
	
	EMGroup selectedGroup;
	EMMessage pendingMessage;
	public static final int FORWARD_MODE_SINGLE = 1;
	/**
	 * Reset to false each time the forward dialog is built.
	 */
	Boolean sending = false;

	int progress = 0;

	Handler handler = new GroupForwardHandler(this);
	
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);

		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.group_chat));
		titleBar.initStyle();
		progress = 0;

		// The intent must carry a "type" extra, because every branch calls equalsIgnoreCase on it.
		// An unknown value leaves every payload field null.
		type = getIntent().getStringExtra("type");
		
			if (type.equalsIgnoreCase("alarm")) {
				alarm = getIntent().getParcelableExtra(
						"com.selnedor.intent.extra.alarm");
			} else if (type.equalsIgnoreCase("account")) {
				account = getIntent().getParcelableExtra(
						"account_extra_data");
			} else if (type.equalsIgnoreCase("memo")) {
				// Memos arrive as MemoData and are wrapped in a MemoRecord, which createMessage
				// and getRecordTitle read.
				memo = new MemoRecord((MemoData) getIntent().getParcelableExtra("memo_extra_data"));
			} else if (type.equalsIgnoreCase("morealarm")) {
				// Batch types use parcelable array lists under their own keys and fill only the
				// matching list field.
				alarms = getIntent().getParcelableArrayListExtra("ArrayListAlarm");
			} else if (type.equalsIgnoreCase("moreaccount")) {
				accounts = getIntent().getParcelableArrayListExtra("ArrayListAccount");
			} else if (type.equalsIgnoreCase("morememo")) {
				memos = getIntent().getParcelableArrayListExtra("ArrayListMemo");
			}
		
		
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<EMGroup> grouplist = EMClient.getInstance().groupManager()
				.getAllGroups();

		groups = new ArrayList<EMGroup>();
		
		// Hidden groups are dropped by name through AccountUtils.isHiddenGroup; reloadGroups
		// applies the same filter so both lists agree.
		for (EMGroup group : grouplist) {
			if(!AccountUtils.isHiddenGroup(group.getGroupName())){
				groups.add(group);
			}
		}
		listView = (ListView) findViewById(R.id.list);
		
		adapter = new GroupAdapter(this, 1, groups);
		listView.setAdapter(adapter);
		adapter.setFontScale(getScale());

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeLayout.setOnRefreshListener(new GroupRefreshListener(this));

		listView.setOnItemClickListener(new GroupItemClickListener(this));

		listView.setOnTouchListener(new GroupListTouchListener(this));

		super.initScaleFontSize();
	}

	public void onPublicGroups(View view) {
		startActivity(new Intent(this, PublicGroupsActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list on every resume, so groups joined or left while away appear. On first
		// start the list is built twice, once here and once in onCreate.
		reloadGroups();

	}

	/**
	 * Clears the existing list in place, or creates one if it is null, then refills it and
	 * attaches a fresh adapter with the current font scale.
	 */
	final void reloadGroups() {

		List<EMGroup> grouplist = EMClient.getInstance().groupManager()
				.getAllGroups();

		if (groups != null) {
			groups.clear();
		} else {
			groups = new ArrayList<EMGroup>();
		}

		for (EMGroup group : grouplist) {
			if(!AccountUtils.isHiddenGroup(group.getGroupName())){
				groups.add(group);
			}
		}
		adapter = new GroupAdapter(this, 1, groups);
		listView.setAdapter(adapter);
		adapter.setFontScale(getScale());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		// Only the dialog last stored in waitDialog is covered.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	void showForwardDialog(final EMGroup group) {

		// Network state is sampled once, when the dialog opens, and the same value is given to the
		// cancel listener.
		final Boolean isNetworkAvailable = NetUtil.isNetWorkAvailable(mContext);
		
		forwardDialog = new android.app.AlertDialog.Builder(mContext, R.style.MyDialog)
				.create();
		forwardDialog.show();

		Window window = forwardDialog.getWindow();
		window.setContentView(R.layout.record_forward_dialog);
		TextView mTitle = (TextView) window.findViewById(R.id.title);
		
		
		final CheckBox checkRemind = (CheckBox) window
				.findViewById(R.id.checkRemind);

		Button mLocalSMS = (Button) window.findViewById(R.id.forward_sms_btn);
		final Button mOK = (Button) window
				.findViewById(R.id.forward_network_btn);
		Button mCancel = (Button) window.findViewById(R.id.cancel_btn);

		TextView mModify = (TextView) window.findViewById(R.id.modify_remind);

		View view_line1 = window.findViewById(R.id.view_line1);
		View view_line2 = window.findViewById(R.id.view_line2);
		

			// Single-item types use title format 2 and batch types use format 3, each filled with
			// the record kind. Both alarm types hide the remind checkbox and the modify link.
			if (type.equalsIgnoreCase("alarm")){
				mTitle.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.remind_name)));
				checkRemind.setVisibility(View.GONE);
				mModify.setVisibility(View.GONE);
			}
			else if (type.equalsIgnoreCase("account")){
				mTitle.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.title_account)));
				checkRemind.setVisibility(View.VISIBLE);
			}else if (type.equalsIgnoreCase("memo")){
				mTitle.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.memo_name)));
				checkRemind.setVisibility(View.VISIBLE);
			}else if (type.equalsIgnoreCase("morealarm")){
				mTitle.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.remind_name)));
				checkRemind.setVisibility(View.GONE);
				mModify.setVisibility(View.GONE);
			}
			else if (type.equalsIgnoreCase("moreaccount")){
				mTitle.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.title_account)));
				checkRemind.setVisibility(View.VISIBLE);
			}
			else if (type.equalsIgnoreCase("morememo")){
				mTitle.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.memo_name)));
				checkRemind.setVisibility(View.VISIBLE);
			}
		
		// The checkbox was just inflated, so its layout default decides whether the modify link
		// shows; later toggles are handled by GroupRemindCheckListener.
		if (checkRemind.isChecked()) {
			mModify.setVisibility(View.VISIBLE);
		} else {
			mModify.setVisibility(View.GONE);
		}

		TextView content = (TextView) window
				.findViewById(R.id.record_forword_content);

		String sendGroupInfo = mContext.getString(R.string.record_forward_dialog,
				group.getGroupName());
		content.setText(sendGroupInfo);
		// Batch types append the item count, so three memos read as the group line followed by "
		// 3条备忘".
		if (type.equalsIgnoreCase("morealarm")) {
			content.setText(sendGroupInfo + " " + alarms.size() + "条提醒");
		} else if (type.equalsIgnoreCase("moreaccount")) {
			content.setText(sendGroupInfo + " " + accounts.size() + "条记账");
		} else if (type.equalsIgnoreCase("morememo")) {
			content.setText(sendGroupInfo + " " + memos.size() + "条备忘");
		}
			// Offline, the text becomes a network message and the dialog shrinks to one button
			// relabelled OK.
			if (!isNetworkAvailable) {
				// 网络不可用
				content.setText(mContext.getString(R.string.network_unavailable));
				mCancel.setText(mContext.getString(R.string.ok));
				mOK.setVisibility(View.GONE);
				mLocalSMS.setVisibility(View.GONE);
				view_line1.setVisibility(View.GONE);
				view_line2.setVisibility(View.GONE);
				mCancel.setBackgroundResource(R.drawable.dialog_ok_white);
				checkRemind.setVisibility(View.GONE);
			}
		
		// These run after the offline branch, so the SMS button and first divider stay hidden and
		// the OK button takes the cancel background even when online.
		mLocalSMS.setVisibility(View.GONE);
		view_line1.setVisibility(View.GONE);
		mOK.setBackgroundResource(R.drawable.dialog_cancel);

		sending = false;

		// 添加选择监听

		checkRemind.setOnCheckedChangeListener(new GroupRemindCheckListener(this,
				checkRemind, mModify, group));
		mModify.setOnClickListener(new GroupModifyRemindListener(this, group));

		mOK.setOnClickListener(new GroupForwardClickListener(this, group));

		mCancel.setOnClickListener(new GroupCancelClickListener(this, isNetworkAvailable));

		return;
	}

	/**
	 * Builds a group-chat message only for the three single-item types; a batch type or an unknown
	 * type returns null.
	 */
	EMMessage createMessage(String toChatUsername) {
		EMMessage message = null;

		if (type.equalsIgnoreCase("alarm")) {
			message = Chat2OtherUtils.createReminderMessage(mContext, alarm,
					EMMessage.ChatType.GroupChat, toChatUsername);
		} else if (type.equalsIgnoreCase("account")) {
			message = Chat2OtherUtils.createAccountMessage(mContext, account,
					EMMessage.ChatType.GroupChat, toChatUsername);
		} else if (type.equalsIgnoreCase("memo")) {
			message = Chat2OtherUtils.createMemoMessage(mContext, memo,
					EMMessage.ChatType.GroupChat, toChatUsername);
		}

		return message;

	}

	/**
	 * Order matters here: send first, close the forward dialog, then show the wait dialog, whose
	 * reference the runnable and onDestroy rely on.
	 */
	final void sendToGroup(EMGroup group) {
		String toUsername = group.getGroupId();
		// create a chat message
		EMMessage message = createMessage(toUsername);

		// add message to conversation
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(toUsername);
		EMClient.getInstance().chatManager().sendMessage(message);

		if (forwardDialog != null && forwardDialog.isShowing()) {
			forwardDialog.cancel();
		}

		showWaitDialog("消息发送中");

		runOnUiThread(new GroupSendRunnable(this,
				message, group));
		setResult(RESULT_OK);

	}

	final void sendMultiple(final EMGroup group) {
		final String toChatId = group.getGroupId();
		
		// add message to conversation
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(toChatId);

		// Calls cancel without a null check, so showForwardDialog must have run first.
		forwardDialog.cancel();
		
		// Each record becomes its own message, sent in list order with its index and the total so
		// the runnable can report progress. An empty or null list sends nothing.
		if (type.equalsIgnoreCase("morealarm")) {
			if(alarms!=null){
				int len = alarms.size();
				Log.v(TAG, "mMoreAlarmArrayList len " + len);
				for (int i = 0; i < len; i++) {

					Log.v(TAG, "mMoreAlarmArrayList i " + i);
					AlarmInfo alarm = alarms.get(i);
					

					EMMessage message = Chat2OtherUtils.createReminderMessage(mContext,
							alarm, EMMessage.ChatType.GroupChat, toChatId);
					
					sendProgressMessage(i, len, message, group);
				}
			}
			
		} else if (type.equalsIgnoreCase("moreaccount")) {
			if(this.accounts!=null){
				int len = this.accounts.size();
				Log.v(TAG, "mMoreAccountArrayList len " + len);

				for (int i = 0; i < len; i++) {

					Log.v(TAG, "mMoreAccountArrayList i " + i);
					AccountData account = this.accounts.get(i);
					EMMessage message = Chat2OtherUtils.createAccountMessage(mContext,
							account, EMMessage.ChatType.GroupChat, toChatId);
					
					sendProgressMessage(i, len, message, group);
				}
			}
			

		} else if (type.equalsIgnoreCase("morememo")) {

			if(memos!=null){
				
				int len = memos.size();
				Log.v(TAG, "mMoreMemoArrayList len " + len);

				for (int i = 0; i < len; i++) {

					Log.v(TAG, "mMoreMemoArrayList i " + i);
					MemoRecord memo = memos.get(i);
					EMMessage message = Chat2OtherUtils.createMemoMessage(mContext, memo,
							EMMessage.ChatType.GroupChat, toChatId);
					
					sendProgressMessage(i, len, message, group);
				}
			}
			
		}

		// finish runs once every item has been handed to sendProgressMessage, whatever the list
		// contained.
		finish();

	}

	private void sendProgressMessage(final int i, final int len, EMMessage message, final EMGroup group) {

		
		final String progress = getString(R.string.send_more_sms_progress,
				(int) ((i + 1.0) / len * 100 + 0.5));
		
		// The message goes out before the runnable is queued, and the runnable gets i and len so
		// it can tell which item this was and whether it was the last.
		EMClient.getInstance().chatManager().sendMessage(message);
		
		runOnUiThread(new GroupProgressRunnable(this,
				message, i, len, group));
		
	}
	
	
	private void sendMoreItem(final int i, final int len, final EMGroup group){

		if (i != len) {

			String toChatId = group.getGroupId();
			EMConversation conversation = EMClient.getInstance()
					.chatManager().getConversation(toChatId);

			Log.v(TAG, "mMoreAlarmArrayList i " + i);
			AlarmInfo alarm = alarms.get(i);

			EMMessage message = Chat2OtherUtils.createReminderMessage(
					mContext, alarm, EMMessage.ChatType.GroupChat, toChatId);

			EMClient.getInstance().chatManager().sendMessage(message);
			
			showWaitDialog(getString(R.string.send_more_sms_progress,(int) (((i + 1.0) / len) * 100 + 0.5)) + "%");

			
			runOnUiThread(new GroupMoreItemRunnable(this,
					message, i, len, group));

		}
		
	}

	@SuppressLint("NewApi")
	void showWaitDialog(String text) {

		// Each call builds a new dialog and overwrites waitDialog, so a dialog from an earlier
		// call is no longer reachable through this field.
		waitDialog = new android.app.AlertDialog.Builder(mContext)
				.create();
		waitDialog.show();
		Window mwWindow = waitDialog.getWindow();
		mwWindow.setContentView(R.layout.wait_progress_pop);
		TextView mProgressText = (TextView) mwWindow
				.findViewById(R.id.progress_textView);
		// A null text keeps whatever the layout's progress text shows.
		if (text != null)
			mProgressText.setText(text);
	}

	/**
	 * Sends a reminder message built with the "action_forward_reminder" argument from the current
	 * alarm field, which prepareRemind, prepareRemindText or onActivityResult may already have
	 * replaced.
	 */
	final void forwardReminder(EMGroup group) {
		String toUsername = group.getGroupId();
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(toUsername);

		// create a chat message
		EMMessage message = Chat2OtherUtils.createReminderOtherMessage(mContext,
				alarm, EMMessage.ChatType.GroupChat, toUsername,
				"action_forward_reminder");

		if (forwardDialog != null && forwardDialog.isShowing()) {
			forwardDialog.cancel();
		}

		// add message to conversation
		Log.v(TAG, "发送透传消息");
		EMClient.getInstance().chatManager().sendMessage(message);

		runOnUiThread(new GroupForwardReminderRunnable(this,
				message, conversation));
		setResult(RESULT_OK);
	}

	/**
	 * Stores the record message in pendingMessage and the group in selectedGroup, then builds a
	 * reminder titled by getRecordTitle. Types 0 to 4 set a single delay: 0 gives 5 seconds, 1
	 * gives 5 minutes, 2 gives 10 minutes, 3 gives 30 minutes and 4 gives 1 hour. Type 2, for
	 * example, leaves every field at zero except delayMinutes = 10, sets alarmType 6 and replaces
	 * the alarm field. Type 5 opens SetAlarm for a custom time instead.
	 */
	void prepareRemind(int remindType, final EMGroup group) {

		String strAlarm = getRecordTitle();

		EMMessage message = createMessage(group.getGroupId());
		String toUsername = group.getGroupId();
		message.getChatType();

		pendingMessage = message;

		selectedGroup = group;

		AlarmInfo alarm2 = new AlarmInfo();
		alarm2.delayYears = 0;
		alarm2.delayMonths = 0;
		alarm2.delayDays = 0;
		alarm2.delayHours = 0;
		alarm2.delayMinutes = 0;
		alarm2.delaySeconds = 0;
		alarm2.title = strAlarm;

		// chatTarget is set only for a non-empty group id, so a blank id leaves the field as
		// AlarmInfo created it.
		if (toUsername != null && !toUsername.isEmpty())
			alarm2.chatTarget = toUsername;

		switch (remindType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				
				if (remindType == 0) {
					alarm2.delaySeconds = 5;
				} else if (remindType == 1) {
					alarm2.delayMinutes = 5;
				} else if (remindType == 2) {
					alarm2.delayMinutes = 10;
				} else if (remindType == 3) {
					alarm2.delayMinutes = 30;
				} else if (remindType == 4) {
					alarm2.delayHours = 1;
				}
				
				alarm2.alarmType = 6;

				alarm = alarm2;

				break;
			case 5:

				AlarmInfo alarm3 = new AlarmInfo();

				alarm3.title = strAlarm;

				Intent intent = new Intent(this, SetAlarm.class);
				intent.putExtra("type", "alarm");
				intent.putExtra("remind", "forward_record_remind_others");
				intent.putExtra("toChatUser", toUsername);
				intent.putExtra("com.selnedor.intent.extra.alarm", alarm3);
				// The chosen reminder comes back through onActivityResult under
				// REQUEST_REMIND_OTHERS.
				startActivityForResult(intent, IntentUtil.REQUEST_REMIND_OTHERS);

				break;
		}

	}
	
	/**
	 * Builds a summary title from the display name and the batch count; four memos, for example,
	 * give the name followed by "给你转发了4条备忘记录". A null or empty list, or a single-item type, leaves
	 * strAlarm empty and schedules nothing.
	 */
	void sendCountSummary(int mRemindType, final EMGroup group){
		

		String strAlarm = "";
		
		if (type.equalsIgnoreCase("morealarm")) {
			if(alarms !=null){
				int alarmscount = alarms.size();
				if(alarmscount!=0){
					strAlarm = RemindApplication.getInstance().getMyDisplayName()
							+ "给你转发了" + alarmscount + "条提醒记录";
					
					prepareRemindText(mRemindType, group, strAlarm);
				}
			}
			

		} else if (type.equalsIgnoreCase("moreaccount")) {

			if(accounts !=null){
				int accountscount = accounts.size();
				if(accountscount!=0){

					strAlarm = RemindApplication.getInstance().getMyDisplayName()
							+ "给你转发了" + accountscount + "条记账记录";
					
					prepareRemindText(mRemindType, group, strAlarm);
				}
			}
			

		} else if (type.equalsIgnoreCase("morememo")) {
			
			if(memos !=null){
				int memoscount = memos.size();
				if(memoscount!=0){

					strAlarm = RemindApplication.getInstance().getMyDisplayName()
							+ "给你转发了" + memoscount + "条备忘记录";
					
					prepareRemindText(mRemindType, group, strAlarm);
				}
			}
			
		}
		
	}

	/**
	 * Same delay table and type-5 path as prepareRemind, but the title is passed in and
	 * pendingMessage is left unchanged.
	 */
	void prepareRemindText(int mRemindType, final EMGroup group, String strAlarm) {
		
		String toUsername = group.getGroupId();

		selectedGroup = group;

		AlarmInfo alarm2 = new AlarmInfo();

		alarm2.delayYears = 0;
		alarm2.delayMonths = 0;
		alarm2.delayDays = 0;
		alarm2.delayHours = 0;
		alarm2.delayMinutes = 0;
		alarm2.delaySeconds = 0;
		alarm2.title = strAlarm;

		if (toUsername != null && !toUsername.isEmpty())
			alarm2.chatTarget = toUsername;

		switch (mRemindType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				
				if (mRemindType == 0) {
					alarm2.delaySeconds = 5;
				} else if (mRemindType == 1) {
					alarm2.delayMinutes = 5;
				} else if (mRemindType == 2) {
					alarm2.delayMinutes = 10;
				} else if (mRemindType == 3) {
					alarm2.delayMinutes = 30;
				} else if (mRemindType == 4) {
					alarm2.delayHours = 1;
				}
				
				alarm2.alarmType = 6;

				alarm = alarm2;

				
				break;
			case 5:

				AlarmInfo alarm3 = new AlarmInfo();

				alarm3.title = strAlarm;

				Intent intent = new Intent(this, SetAlarm.class);
				intent.putExtra("type", "alarm");
				intent.putExtra("remind", "forward_record_remind_others");
				intent.putExtra("toChatUser", toUsername);
				intent.putExtra("com.selnedor.intent.extra.alarm", alarm3);
				startActivityForResult(intent, IntentUtil.REQUEST_REMIND_OTHERS);

				break;
		}
		
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "REQUEST_REMIND_OTHERS11");
		// Only result code 1 for this request replaces alarm with the one SetAlarm returned; every
		// other result keeps the current alarm.
		if (requestCode == IntentUtil.REQUEST_REMIND_OTHERS) {
			Log.v(TAG, "REQUEST_REMIND_OTHERS");
			switch (resultCode) {
				case 1:

					Log.v(TAG, "RESULT_REMINDER_FORWARDRECORD");
					alarm = data.getParcelableExtra("com.selnedor.intent.extra.alarm");

					break;

				default:
					break;
			}
		}
	}

	// 保存群名称
	private void saveGroupName(EMGroup group) {

		String groupName = group.getGroupName();

		if (type.equalsIgnoreCase("alarm")) {
			alarm.chatTarget = groupName;
			ReminderScheduler.saveAlarm(mContext, alarm);
		} else if (type.equalsIgnoreCase("account")) {

			account.groupName = groupName;
			AccountData.save(mContext, account);

		} else if (type.equalsIgnoreCase("memo")) {
			memo.groupName = groupName;
			MemoRecord.save(mContext, memo);

		}

	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate passes
	 * it to the title bar.
	 */
	com.selnedor.widget.TitleBarEventListener titleBarListener = new GroupTitleBarListener(this);

	/**
	 * An alarm uses its own title, while accounts and memos get a string-resource prefix before
	 * their text. Any batch type returns an empty string.
	 */
	String getRecordTitle() {
		String strAlarm = "";

		if (type.equalsIgnoreCase("alarm")) {
			strAlarm = alarm.title;
		} else if (type.equalsIgnoreCase("account")) {
			strAlarm = getString(R.string.account_remind) + account.description;
		} else if (type.equalsIgnoreCase("memo")) {
			strAlarm = getString(R.string.memo_remind) + memo.content;
		}

		return strAlarm;
	}

	/**
	 * A list dialog built from the remind-time array; GroupRemindChoiceListener receives the group
	 * and the chosen item.
	 */
	protected void showRemindChoice(final EMGroup group) {

		new android.app.AlertDialog.Builder(mContext)
				.setTitle(R.string.remind_other_choice)
				.setItems(R.array.remind_others_time_itmes,
						new GroupRemindChoiceListener(this, group))
				.create().show();

	}

}
