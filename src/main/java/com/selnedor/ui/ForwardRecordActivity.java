/*
 * Lets the user pick a contact and forward one record (a reminder, an accounting entry or a memo)
 * or a list of them, either through the chat client or by SMS. onCreate reads the intent's "type"
 * extra into recordType and fills only the record field for that type; every later step branches
 * on recordType, including the dialog text, the message builders and the SMS composers. The
 * contact list comes from DemoHelper's shared contact map, filtered and sorted, with two
 * pseudo-entries put at the top. showForwardDialog wires its buttons to listener objects that
 * receive the chosen user. The reminder, pendingMessage and targetUser fields are shared between
 * the remind-other steps and the send methods, and progressDialog always holds the wait dialog
 * created most recently.
 */
package com.selnedor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.sms.SmsHelper;
import com.hyphenate.chatuidemo.utils.Chat2OtherUtils;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.selnedor.base.BaseActivity;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.MemoRecord;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.AlarmInfo;
import com.selnedor.reminder.ReminderScheduler;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.util.DebugLog;
import com.selnedor.util.IntentUtil;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.wxapi.ActivityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ForwardRecordActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "ForwardRecordActivity";
	private ListView listView;
	private EaseSidebar sidebar;

	private boolean forwardEnabled;
    sxbTitleBarView titleBar;
	EaseContactAdapter contactAdapter;
	private List<EaseUser> contactList;

    EditText searchEdit;
    ImageButton clearButton;
	private List<String> blackList;
	
	/**
	 * Equals Activity.RESULT_FIRST_USER, the first result code free for app-defined meanings.
	 */
	public static final int RESULT_FORWARD_RECORD = RESULT_FIRST_USER;
	
	ActivityHelper helper;
	
	/**
	 * For type "alarm" this holds the forwarded reminder, but prepareRemindOther, buildRemindOther
	 * and onActivityResult replace it with a reminder aimed at another user.
	 */
	AlarmInfo reminder;
	/**
	 * Expected to be "alarm", "account", "memo", "morealarm", "moreaccount" or "morememo",
	 * compared ignoring case; any other value leaves every record field null.
	 */
	String recordType;
	EMMessage pendingMessage;
	EaseUser targetUser;
	
	AlertDialog forwardDialog;
	AlertDialog progressDialog;

	AccountData account;
	MemoRecord memo;
	/**
	 * The three list fields are filled only for the matching "more…" type and stay null otherwise.
	 */
	ArrayList<MemoRecord> memoList;
	ArrayList<AlarmInfo> moreAlarmList;
	ArrayList<AccountData> moreAccountList;
	
	RelativeLayout searchBar;
	
	/**
	 * Reset to false each time showForwardDialog builds a new dialog.
	 */
	Boolean isForwarding = false;
	Boolean isSending = false;
	InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.chat_activity_forward_record);
		// initViews must run before the scaling calls below, because titleBar, searchBar and
		// contactAdapter are first assigned there.
		initViews();
        helper = new ActivityHelper(this);
		Intent intent = getIntent();
		recordType = getIntent().getStringExtra("type");
		// Each branch reads a different extra key, so the caller must use the key that matches the
		// type it sends.
		if(recordType.equalsIgnoreCase("alarm")) {
			 // The intent carries an Alarm parcelable, which ReminderScheduler.toInfo turns into
			 // the AlarmInfo form that the message and SMS helpers take.
			 reminder = ReminderScheduler.toInfo((Alarm) getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm"));
		}else if(recordType.equalsIgnoreCase("account")) {
			account = getIntent().getParcelableExtra("account_extra_data");
		}else if(recordType.equalsIgnoreCase("memo")) {
			memo = new MemoRecord((MemoData) getIntent().getParcelableExtra("memo_extra_data"));
		}else if(recordType.equalsIgnoreCase("morealarm")) {
			moreAlarmList =  getIntent().getParcelableArrayListExtra("ArrayListAlarm");
		}else if(recordType.equalsIgnoreCase("moreaccount")) {
			moreAccountList =  intent.getParcelableArrayListExtra("ArrayListAccount");
		}else if(recordType.equalsIgnoreCase("morememo")) {
			memoList = getIntent().getParcelableArrayListExtra("ArrayListMemo");
		} 
		
		// Only type "alarm" sets reminder at this point, so init runs only for a single forwarded
		// reminder.
		if(reminder != null) {
			reminder.init();
		}
		scaleFontSize(titleBar);
		scaleFontSize(searchBar);
        contactAdapter.setFontScale(getScale());
	}

	@Override
	public void onClick(View view)
	{
		// Only logs the click; no view is dispatched by id here.
		int id = view.getId();
		
		Log.v(TAG,"onClick");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	private void initViews()
	{
		// titleBarListener is a field initializer, so it is already built when the activity object
		// is constructed and is not null when it is registered here.
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.title_forward_contact_list));
		titleBar.refresh();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		
		sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		
		// Fills the blackList field; loadContacts fetches its own local copy of the same list for
		// filtering.
		blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
		// The list must exist and be loaded before the adapter is created below, because the
		// adapter is built on this same list object.
		contactList  = new ArrayList<EaseUser>();
		loadContacts();
		
        searchBar = (RelativeLayout) findViewById(R.id.search_bar_view);
        searchEdit = (EditText) findViewById(R.id.query);
        
        String strSearch = getResources().getString(R.string.search);
        searchEdit.setHint(strSearch);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contactList);
        
        listView.setAdapter(contactAdapter);
        
        contactAdapter.setFontScale(getScale());
        listView.setOnItemClickListener(new ContactItemClickListener(this));
        // The touch listener is separate from the item-click listener, so touches on the list can
        // be handled apart from row selection.
        listView.setOnTouchListener(new ContactListTouchListener(this));
		
		// Lets rows of the list open a context menu on long press.
		registerForContextMenu(listView);
	}
	
	com.selnedor.widget.TitleBarEventListener titleBarListener = new TitleBarListener(this);

	/**
	 * Both receivers are created with the activity and are registered only between onStart and
	 * onStop.
	 */
	private BroadcastReceiver sentSmsReceiver = new SentSmsReceiver(this);
	private BroadcastReceiver deliveredSmsReceiver = new DeliveredSmsReceiver(this);

	public void refreshUi()
	{
		try
		{
			// Posts the refresh to the main thread so this method can be called from any thread;
			// any exception is printed and not passed on.
			runOnUiThread(new UiRefreshRunnable(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	final void loadContacts()
	{		
		// Cleared first so that calling this again rebuilds the list rather than adding
		// duplicates.
		contactList.clear();
		Map<String, EaseUser> users = DemoHelper.getInstance().getContactList();
		if (users != null){
			//获取contactList
			synchronized (users) {
				Iterator<Entry<String, EaseUser>> iterator = users.entrySet().iterator();  
				List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
				while (iterator.hasNext()) {
					Entry<String, EaseUser> entry = iterator.next();
					// Skips the pseudo-entry keys, which are placed at the top separately, and any
					// blacklisted username; strangers are dropped below.
					if (!entry.getKey().equals("item_new_friends")
					        && !entry.getKey().equals("item_groups")
							&& !entry.getKey().equals("item_chatroom")
							&& !entry.getKey().equals("item_robots")
							&& !entry.getKey().equals("item_forward_to_weixin")
							&& !blackList.contains(entry.getKey())){
						EaseUser contact = entry.getValue();
						// The initial letter is set on every kept contact before sorting and
						// before the sidebar index is built from the list.
						EaseCommonUtils.setUserInitialLetter(contact);
						// 加入stranger 用户不显示
						if(!contact.getIsStranger())
							contactList.add(contact);
					}

				}
			}
			// 排序
			Collections.sort(contactList, new ContactInitialComparator(this));
			//添加"转发到微信"
	        
	        if(users.get("item_forward_to_weixin") == null) {
	        	EaseUser contactForWarding = new EaseUser();
	        	String name = getResources().getString(R.string.record_forward_weixin);
	    		
	        	
	        	contactForWarding.setUsername("item_forward_to_weixin");
	        	contactForWarding.setNick(name);
	        	contactForWarding.setInitialLetter("");
	        	
	    		users.put("item_forward_to_weixin", contactForWarding);
	        }
	        
	      //添加群聊
	        if(users.get("item_groups") == null){
	        	EaseUser groups = new EaseUser();
	        	String name = getResources().getString(R.string.group_chat);
	        	
	        	groups.setUsername("item_groups");
	        	groups.setNick(name);
	        	groups.setInitialLetter("");
	        	users.put("item_groups", groups);
	        }

	        // 加入"群聊"
	        contactList.add(0, users.get("item_groups"));
			
	        // 把"转发到微信" item 放进 contactlist
	        contactList.add(0, users.get("item_forward_to_weixin"));
		}
	}
	
    @SuppressLint("NewApi")
	void showForwardDialog(EaseUser user,Boolean isSms) {
    	// Uses the Activity context mContext, because a dialog needs an activity window token.
    	forwardDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
		// show() comes before setContentView because the dialog builds its own content when shown,
		// which would replace a layout set earlier.
		forwardDialog.show();
		Window window = forwardDialog.getWindow();
		window.setContentView(R.layout.record_forward_dialog);
		
		TextView title = (TextView) window.findViewById(R.id.title);
		CheckBox remindCheckBox = (CheckBox)window.findViewById(R.id.checkRemind);
		Button forwardViaSms = (Button) window.findViewById(R.id.forward_sms_btn);
	    Button forwardViaNetwork = (Button) window.findViewById(R.id.forward_network_btn);
	    Button cancelForward = (Button) window.findViewById(R.id.cancel_btn);
	    TextView remindOther = (TextView) window.findViewById(R.id.modify_remind);
	    
	    View sms_line = window.findViewById(R.id.view_line1);
	    View forward_line = window.findViewById(R.id.view_line2);
	    
	    // Single-record types use title2 and list types use title3; the alarm types hide the
	    // remind-other controls, since the record is already a reminder.
	    if(recordType.equalsIgnoreCase("alarm")) { 
	    	title.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.remind_name)));
	    	remindCheckBox.setVisibility(View.GONE);
	    	remindOther.setVisibility(View.GONE);
	    }else if(recordType.equalsIgnoreCase("account")) {
	    	title.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.title_account)));
	    	remindCheckBox.setVisibility(View.VISIBLE);
	    }else if(recordType.equalsIgnoreCase("memo")) {
	    	title.setText(mContext.getString(R.string.record_forward_title2, getString(R.string.memo_name)));
	    	remindCheckBox.setVisibility(View.VISIBLE);
	    }else if(recordType.equalsIgnoreCase("morealarm")) {
	    	title.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.remind_name)));
	    	remindCheckBox.setVisibility(View.GONE);
	    	remindOther.setVisibility(View.GONE);
	    }else if(recordType.equalsIgnoreCase("moreaccount")) {
	    	title.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.title_account)));
	    	remindCheckBox.setVisibility(View.VISIBLE);
	    }else if(recordType.equalsIgnoreCase("morememo")) {
	    	title.setText(mContext.getString(R.string.record_forward_title3, getString(R.string.memo_name)));
	    	remindCheckBox.setVisibility(View.VISIBLE);
	    }	
	    // This sets the starting visibility from the box's initial state; later changes are
	    // handled by RemindCheckListener.
	    if(remindCheckBox.isChecked())
	    	remindOther.setVisibility(View.VISIBLE);
	    else
	    	remindOther.setVisibility(View.GONE);
	    
	    TextView content = (TextView) window.findViewById(R.id.record_forword_content);
	    String strMessage = mContext.getString(R.string.record_forward_dialog, user.getDisplayName());
	    content.setText(strMessage);
	    // For list types the item count follows the base text; for example, three memos give
	    // "<base> 3条备忘".
	    if(recordType.equalsIgnoreCase("morealarm")) {
	    	content.setText(strMessage+" "+moreAlarmList.size() + "条提醒");
	    }else if(recordType.equalsIgnoreCase("moreaccount")) {
	    	content.setText(strMessage+" "+moreAccountList.size() + "条记账");
	    }else if(recordType.equalsIgnoreCase("morememo")) {
	    	content.setText(strMessage+" "+memoList.size() + "条备忘");
	    }
	    // In SMS mode the text is replaced with the SMS prompt and the network button and its
	    // divider are hidden, leaving only SMS and cancel.
	    if(isSms) 
	    {
        	content.setText(mContext.getString(R.string.is_send_by_sms,user.getDisplayName()));
        	forwardViaNetwork.setVisibility(View.GONE);
        	forward_line.setVisibility(View.GONE);
	    }
       
       // The new dialog starts with no forward in progress.
       isForwarding = false;
       
       // Each listener is handed this activity and the chosen user, so the dialog's actions act on
       // that contact.
       remindCheckBox.setOnCheckedChangeListener(new RemindCheckListener(this, remindCheckBox, remindOther, user));
       remindOther.setOnClickListener(new RemindOtherClickListener(this, user));
	    forwardViaSms.setOnClickListener(new SmsForwardClickListener(this, user));
	    forwardViaNetwork.setOnClickListener(new NetworkForwardClickListener(this, user));
	    cancelForward.setOnClickListener(new ForwardCancelClickListener(this));
	}

	
	protected void showRemindOtherChoice(EaseUser user) {
		
		// The index of the chosen item is passed to RemindOtherChoiceListener together with the
		// user.
		new AlertDialog.Builder(mContext)
        .setTitle(R.string.remind_other_choice)
        .setItems(R.array.remind_others_time_itmes, new RemindOtherChoiceListener(this, user))
        .create()
        .show();
	}	
	
	/**
	 * Builds the message from the current record before reminder is overwritten below, so for type
	 * "alarm" the message still carries the original reminder.
	 */
	void prepareRemindOther(int whichButton,EaseUser user) {
		
		String alarmContent = getRecordContent();
		EMMessage message = createForwardMessage(user.getUsername());
		String toChatUsername = user.getUsername();
    	ChatType chatType = message.getChatType();
    	
    	pendingMessage = message;
    	targetUser = user;
    	
    	// Every date and time field starts at zero, and only one offset is then set, so the alarm
    	// is relative to now rather than a calendar date.
    	AlarmInfo alarm = new AlarmInfo(); 
		alarm.year = 0;
		alarm.month = 0;
		alarm.day = 0;
		alarm.hour = 0;
		alarm.minute = 0;
		alarm.second = 0;
		
		alarm.content = alarmContent;
		
		if (null != toChatUsername && !toChatUsername.isEmpty()) {
				alarm.toChatUser = toChatUsername;	
		}
	    
		// Indices 0 to 4 map to 5 s, 5 min, 10 min, 30 min and 1 h. For example, index 3 leaves
		// only minute = 30. Indices above 5 change nothing.
		switch(whichButton)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if(whichButton == 0)
					alarm.second = 5;
				else if(whichButton == 1)
					alarm.minute = 5;
				else if(whichButton == 2)
					alarm.minute = 10;
				else if(whichButton == 3)
					alarm.minute = 30;
				else if(whichButton == 4)
					alarm.hour = 1;
				// All five preset offsets share frequency 6.
				alarm.frequency = 6;
				reminder = alarm;
				break;
			// Index 5 defers to SetAlarm with an AlarmInfo that carries only the content; the
			// alarm the user sets there comes back through onActivityResult.
			case 5:
				
				AlarmInfo alarmCopy = new AlarmInfo();
				
				alarmCopy.content = alarmContent;
				
				Intent iSetting = new Intent(ForwardRecordActivity.this, SetAlarm.class);
				iSetting.putExtra("type", "alarm");
				iSetting.putExtra("remind", "forward_record_remind_others");
			    iSetting.putExtra("toChatUser", toChatUsername);
			    iSetting.putExtra("com.selnedor.intent.extra.alarm", alarmCopy);
			    startActivityForResult(iSetting, IntentUtil.REQUEST_REMIND_OTHERS);
			    break;

		}
	}
	
	/**
	 * Only the list types act, and a null or empty list does nothing. For example, 4 memos give
	 * the text "<my name>给你转发了4条备忘记录" as the reminder content.
	 */
	void forwardRecords(int whichButton,EaseUser user) {
		
		String toChatUsername = user.getUsername();
    	
    	if(recordType.equalsIgnoreCase("morealarm")) {
    		if(moreAlarmList != null) {
    			int len = moreAlarmList.size();
    			
    			if(len != 0)
    				buildRemindOther(whichButton, user,RemindApplication.getInstance().getMyDisplayName()+"给你转发了"+len+"条提醒记录");
    		}
		}else if(recordType.equalsIgnoreCase("moreaccount")) {
    		if(moreAccountList != null) {
    			int len = moreAccountList.size();
    			
    			if(len != 0)
    				buildRemindOther(whichButton, user,RemindApplication.getInstance().getMyDisplayName()+"给你转发了"+len+"条记账记录");
    		}
		}else if(recordType.equalsIgnoreCase("morememo")) {
    		if(memoList != null) {
    			int len = memoList.size();
    			
    			if(len != 0)
    				buildRemindOther(whichButton, user,RemindApplication.getInstance().getMyDisplayName()+"给你转发了"+len+"条备忘记录");
    		}
		}
	}
	/**
	 * Uses the same index-to-offset mapping as prepareRemindOther but takes its content from the
	 * caller and leaves pendingMessage unchanged.
	 */
	void buildRemindOther(int whichButton,EaseUser user,String content) {
		
		String alarmContent = content;
		String toChatUsername = user.getUsername();
    	targetUser = user;
    	
    	AlarmInfo alarm = new AlarmInfo();
		alarm.year = 0;
		alarm.month = 0;
		alarm.day = 0;
		alarm.hour = 0;
		alarm.minute = 0;
		alarm.second = 0;
		
		alarm.content = alarmContent;
		
		if (null != toChatUsername && !toChatUsername.isEmpty()) {
				alarm.toChatUser = toChatUsername;
		}
	    
		switch(whichButton)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if(whichButton == 0)
					alarm.second = 5;
				else if(whichButton == 1)
					alarm.minute = 5;
				else if(whichButton == 2)
					alarm.minute = 10;
				else if(whichButton == 3)
					alarm.minute = 30;
				else if(whichButton == 4)
					alarm.hour = 1;
				alarm.frequency = 6;
				reminder = alarm;
				break;
			case 5:

				AlarmInfo alarmCopy = new AlarmInfo();
				
				alarmCopy.content = alarmContent;
				
				Intent iSetting = new Intent(ForwardRecordActivity.this, SetAlarm.class);
				iSetting.putExtra("type", "alarm");
				iSetting.putExtra("remind", "forward_record_remind_others");
			    iSetting.putExtra("toChatUser", toChatUsername);
			    iSetting.putExtra("com.selnedor.intent.extra.alarm", alarmCopy);
			    	
			    startActivityForResult(iSetting, IntentUtil.REQUEST_REMIND_OTHERS);
			    break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG,"REQUEST_REMIND_OTHERS11");
		
    	// Only the SetAlarm request started with index 5 is handled here.
    	if(requestCode == IntentUtil.REQUEST_REMIND_OTHERS) {
    		Log.v(TAG,"REQUEST_REMIND_OTHERS");
    		
    		switch(resultCode) {
    		
    			// Result code 1 (RESULT_FIRST_USER) replaces reminder with the alarm SetAlarm
    			// returned; RESULT_CANCELED (0) and any other code leave the earlier reminder in
    			// place.
    			case 1:
    			    Log.v(TAG,"RESULT_REMINDER_FORWARDRECORD");
    				reminder = data.getParcelableExtra("com.selnedor.intent.extra.alarm");
    				break;
    		}
    	}
	}

	
	/**
	 * The OK and cancel actions are carried out by the two listener objects, with OK receiving the
	 * user.
	 */
	void showSmsConfirmDialog(EaseUser user) {
		
		String displayName = user.getDisplayName();
		
		String strSms = mContext.getString(R.string.is_send_by_sms,displayName);
		
		new AlertDialog.Builder(mContext).setTitle(R.string.record_forward)
				.setMessage(strSms)
				.setIcon(R.drawable.ic_drawer_feedback_normal)
				.setPositiveButton(R.string.btn_ok,
						new SmsConfirmPositiveListener(this, user))
				.setNegativeButton(R.string.btn_cancel,
						new SmsConfirmNegativeListener(this)).create()
				.show();
	
	}
	
	/**
	 * Returns null for the list types and any unknown type; single records always go as a
	 * one-to-one Chat message.
	 */
	EMMessage createForwardMessage(String chatUsername) {
		EMMessage message = null;
        
        if(recordType.equalsIgnoreCase("alarm")) {
        	
			message = Chat2OtherUtils.createReminderMessage(mContext, reminder,
					ChatType.Chat, chatUsername);
        }else if(recordType.equalsIgnoreCase("account")) {
			message = Chat2OtherUtils.createAccountMessage(mContext, account,
					ChatType.Chat, chatUsername);
		}else if(recordType.equalsIgnoreCase("memo")) {
			message = Chat2OtherUtils.createMemoMessage(mContext, memo,
					ChatType.Chat, chatUsername);
		}
        
        return message;
    }

    /**
     * Alarm text is used as is, while account and memo text get a label from resources in front;
     * other types give an empty string.
     */
    String getRecordContent() {
    	
    	String ret="";
    	
    	if(recordType.equalsIgnoreCase("alarm")) {
    		ret = reminder.content;
		}else if(recordType.equalsIgnoreCase("account")) {
			ret = getString(R.string.account_remind)+account.content;
		}else if(recordType.equalsIgnoreCase("memo")) {
			ret = getString(R.string.memo_remind)+memo.content;
		}
    	return ret;
    }
    
    /**
     * Stamps the recipient on the record and then saves it through that record type's own save
     * method.
     */
    private void saveRecordForUser(EaseUser user) {
		
    	String userName = user.getUsername();
    	
    	if(recordType.equalsIgnoreCase("alarm")) {
    		reminder.toChatUser = userName;
    		ReminderScheduler.saveAlarm(mContext, reminder);
		}else if(recordType.equalsIgnoreCase("account")) {
				
    		account.toChatUser = userName;
    		AccountData.save(mContext, account);
		}else if(recordType.equalsIgnoreCase("memo")) {
    		memo.toChatUser = userName;
    		MemoRecord.save(mContext, memo);
		}
    	
    }
    
    final void sendSingleMessage(final EaseUser user) {

		String chatUsername = user.getUsername();	
		
		// createForwardMessage returns null for the list types, so this path is only for single
		// records.
		EMMessage message = createForwardMessage(chatUsername);

		final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUsername);
		
		EMClient.getInstance().chatManager().sendMessage(message);
		
        // The wait dialog appears and the forward dialog closes after the send is handed to the
        // chat manager; completion handling happens in SingleSendDoneRunnable on the main thread.
        showProgressDialog("消息发送中");
		
	    if(forwardDialog != null && forwardDialog.isShowing()) {
	    	forwardDialog.cancel();
	    }
        
        runOnUiThread(new SingleSendDoneRunnable(this, message));
		
		// Marks the result as successful for the activity that started this screen, once it
		// finishes.
		setResult(RESULT_OK);
    }

    /**
     * Sends the reminder currently in the reminder field, which the remind-other steps or
     * onActivityResult set, rather than the original record.
     */
    final void sendReminderMessage(EaseUser user) {
    	String chatUsername = user.getUsername();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUsername);
		EMMessage message;
		
		// A group conversation needs GroupChat as its chat type; both branches tag the message
		// with the action "action_forward_reminder".
		if(conversation.isGroup())
			message = Chat2OtherUtils.createReminderOtherMessage(mContext, reminder,
					ChatType.GroupChat, chatUsername,"action_forward_reminder");	
		else
			message = Chat2OtherUtils.createReminderOtherMessage(mContext, reminder,
					ChatType.Chat, chatUsername,"action_forward_reminder");
		
	    if(forwardDialog != null && forwardDialog.isShowing()) {
	    	forwardDialog.cancel();
	    }
		showProgressDialog("消息发送中");

		Log.v(TAG,"发送透传消息");
		
		EMClient.getInstance().chatManager().sendMessage(message);
		
		// The conversation is passed on so the runnable can work on the same chat after the send.
		runOnUiThread(new ReminderSendRunnable(this, message, conversation));
		setResult(RESULT_OK);
    }
	
	final void sendMoreMessages(EaseUser user) {
		
		String chatUsername = user.getUsername();
		
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUsername);
		// Called only after the forward dialog has been shown, since forwardDialog is used without
		// a null check.
		forwardDialog.cancel();
		if(recordType.equalsIgnoreCase("morealarm")) {
			if(moreAlarmList != null) {
				int len = moreAlarmList.size();
				EMMessage message;
				Log.v(TAG,"mMoreAlarmArrayList len "+len);
				// Sends one message per record, in list order, and each send updates the progress
				// shown through sendIndexedMessage.
				for(int i=0;i<len;i++) {
					AlarmInfo alarm;
					Log.v(TAG,"mMoreAlarmArrayList i "+i);
					alarm = moreAlarmList.get(i);
					message = Chat2OtherUtils.createReminderMessage(mContext, alarm,
							ChatType.Chat, chatUsername);
					
					sendIndexedMessage(i,len,message,user);
				}
			}
		}else if(recordType.equalsIgnoreCase("moreaccount")) {
			if(moreAccountList != null) {
				int len = moreAccountList.size();
				EMMessage message;
				Log.v(TAG,"mMoreAccountArrayList len "+len);
				for(int i=0;i<len;i++) {
					AccountData account;
					Log.v(TAG,"mMoreAccountArrayList i "+i);
					account = moreAccountList.get(i);
					
					message = Chat2OtherUtils.createAccountMessage(mContext, account,
							ChatType.Chat, chatUsername);
					
					sendIndexedMessage(i,len,message,user);
				}
			}
		}else if(recordType.equalsIgnoreCase("morememo")) {
			if(memoList != null) {
				int len = memoList.size();
				EMMessage message;
				Log.v(TAG,"mMoreMemoArrayList len "+len);
				for(int i=0;i<len;i++) {
					MemoRecord memo;
					Log.v(TAG,"mMoreMemoArrayList i "+i);
					memo = memoList.get(i);
					
					message = Chat2OtherUtils.createMemoMessage(mContext, memo,
							ChatType.Chat, chatUsername);
					
					sendIndexedMessage(i,len,message,user);
				}
			}
		}
		
		// Dismisses only the most recent wait dialog, because each sendIndexedMessage call
		// replaces progressDialog, and then closes the activity.
		progressDialog.dismiss();
		finish();
	}
	
	private void sendIndexedMessage(int i,int total,EMMessage message, EaseUser user) {
		
		// Converts the 1-based position to a rounded percentage. With total 3 this gives 33
		// (33.83), then 67 (67.17), then 100 (100.5).
		int progress = (int) ((i+1.0)/total*100.0+0.5);
		String progressContent = getString(R.string.send_more_sms_progress,progress);
		
		// Each call creates a new wait dialog rather than updating the old one.
		showProgressDialog(progressContent+"%");
		
		EMClient.getInstance().chatManager().sendMessage(message);
		
		// Completion for item i of total is handled on the main thread with the index, so the
		// runnable can tell when the last item is done.
		runOnUiThread(new MoreSendProgressRunnable(this, message, i,total, user));
	}
	
	final void sendBySms(EaseUser user) {
		
		EMMessage message = createForwardMessage(user.getUsername());
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user.getUsername());

		// The message is imported into the local conversation history so the chat shows it even
		// though it went out by SMS.
		List<EMMessage> messageList = new ArrayList<EMMessage>();
	    messageList.add(message);
	    //将消息导入本地会话记录
	    EMClient.getInstance().chatManager().importMessages(messageList);
	    
	    String smsContent = null;
	    String nickname = RemindApplication.getInstance().getMyDisplayName();
	    
	    String from = mContext.getString(R.string.from);
	    // Each composer gets the "from" label plus my display name as a signature; list types are
	    // not handled here and leave smsContent null.
	    if(recordType.equalsIgnoreCase("alarm")) {
	    	smsContent = SmsHelper.composeReminderContent(this,reminder,from+nickname);
	    	
		}else if(recordType.equalsIgnoreCase("account")) {
			smsContent = SmsHelper.composeAccountContent(account,from+nickname);
		}else if(recordType.equalsIgnoreCase("memo")) {
			smsContent = SmsHelper.composeMemoContent(memo,from+nickname);
		}
	    
	    SmsHelper.sendMessage(this, user, smsContent);

	    String strSms =getString(R.string.send_sms_progress);
		if(forwardDialog != null) 
	    	forwardDialog.cancel();
		
		// The wait dialog is shown after the send call has returned.
		showProgressDialog(strSms);
	}
	
	void showSmsMoreConfirmDialog(EaseUser user) {
		
		String strSms = mContext.getString(R.string.is_send_more_by_sms);
		
		new AlertDialog.Builder(mContext).setTitle(R.string.record_forward)
				.setMessage(strSms)
				.setIcon(R.drawable.ic_drawer_feedback_normal)
				.setPositiveButton(R.string.btn_ok,
						new SmsMoreConfirmPositiveListener(this, user))
				.setNegativeButton(R.string.btn_cancel,
						new SmsMoreConfirmNegativeListener(this)).create()
				.show();
	
	}
	
	/**
	 * Sends one SMS per record, with no local chat import, unlike sendBySms.
	 */
	final void sendMoreBySms(EaseUser user) {
		
		String nickname = RemindApplication.getInstance().getMyDisplayName();
		String prefex = mContext.getString(R.string.from);
		
		if(recordType.equalsIgnoreCase("morealarm")) {
    		if(moreAlarmList != null) {
    			int len = moreAlarmList.size();
    			
    			Log.v(TAG,"mMoreAlarmArrayList len "+len);
    			for(int i=0;i<len;i++) {
    				Log.v(TAG,"mMoreAlarmArrayList i "+i);
    				AlarmInfo alarm = moreAlarmList.get(i);
    				String content = SmsHelper.composeReminderContent(this, alarm,prefex+nickname);
    				SmsHelper.sendMessage(this, user, content);
    				// Uses the same rounding as sendIndexedMessage. With len 4 the steps are 25,
    				// 50, 75 and 100.
    				int progress = (int) ((i+1.0)/len*100.0+0.5);
    				String progressContent = getString(R.string.send_more_sms_progress,progress);
    				forwardDialog.cancel();
    				showProgressDialog(progressContent+"%");
    			}
    		}
		}else if(recordType.equalsIgnoreCase("moreaccount")) {
			if(moreAccountList != null) {
				int len = moreAccountList.size();
				
				Log.v(TAG,"mMoreAccountArrayList len "+len);
				for(int i=0;i<len;i++) {
					Log.v(TAG,"mMoreAccountArrayList i "+i);
					AccountData account = moreAccountList.get(i);
					// prepare() is called on each account entry before its SMS text is composed.
					account.prepare();
					String content = SmsHelper.composeAccountContent(account, prefex+nickname);
					SmsHelper.sendMessage(this, user, content);
					int progress = (int) ((i+1.0)/len*100.0+0.5);
					String progressContent = getString(R.string.send_more_sms_progress,progress);
					forwardDialog.cancel();
					showProgressDialog(progressContent+"%");
				}
			}
		}else if(recordType.equalsIgnoreCase("morememo")) {
			if(memoList != null) {
				int len = memoList.size();
				
				Log.v(TAG,"mMoreMemoArrayList len "+len);
				for(int i=0;i<len;i++) {
					Log.v(TAG,"mMoreMemoArrayList i "+i);
					
					MemoRecord memo = memoList.get(i);
					String content = SmsHelper.composeMemoContent(memo,prefex+nickname);
					SmsHelper.sendMessage(this, user, content);
					int progress = (int) ((i+1.0)/len*100.0+0.5);
					String progressContent = getString(R.string.send_more_sms_progress,progress);
					forwardDialog.cancel();
					showProgressDialog(progressContent+"%");
				}
			}
		}
		
		// Closes the activity when the loop ends; no wait dialog is dismissed here.
		finish();
	}

    @Override
    public void onStart(){
    	super.onStart();

		// Registered in onStart and unregistered in onStop, so the receivers get the sent and
		// delivered actions only while the screen is visible, and the two calls stay balanced.
		registerReceiver(sentSmsReceiver, new IntentFilter(
				"com.sxb.sent_sms_action"));
		registerReceiver(deliveredSmsReceiver, new IntentFilter(
				"com.sxb.delivered_sms_action"));
    }
    
    @Override
    public void onStop(){
    	super.onStop();
	    unregisterReceiver(sentSmsReceiver);
    	unregisterReceiver(deliveredSmsReceiver);
    }
    
    @SuppressLint("NewApi")
	void showProgressDialog(String text) {
		
    	// Every call creates a fresh dialog and overwrites the field, so earlier dialogs can only
    	// be closed through their own references.
    	progressDialog = new AlertDialog.Builder(mContext).create();
		progressDialog.show();
		Window window = progressDialog.getWindow();
		window.setContentView(R.layout.wait_progress_pop);
		TextView tv = (TextView) window.findViewById(R.id.progress_textView);
		
		// A null text keeps whatever text the layout already has.
		if(text!= null)
			tv.setText(text);
	}
    
    private void updateProgressDialog(String text) {

    	Log.v(TAG,"setProgressDialogContent");
    	
    	// Reuses the existing dialog rather than creating one; if no dialog exists yet it does
    	// nothing.
    	if(progressDialog != null){
    		progressDialog.show();
    		Window window = progressDialog.getWindow();
    		window.setContentView(R.layout.wait_progress_pop);
    		TextView tv = (TextView) window.findViewById(R.id.progress_textView);
    		if(text!= null)
    			tv.setText(text);

    		Log.v(TAG,"setProgressDialogContent1");
    		// Notifies the dialog that its content view was replaced.
    		progressDialog.onContentChanged();
    	}
	}
    
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) { 
	    // Only logs ACTION_UP and ACTION_CANCEL; every event still goes to super, so normal touch
	    // dispatch is unchanged.
	    switch(ev.getAction()) { 
	    case  MotionEvent.ACTION_UP:
	    	DebugLog.debug(TAG,"onTouch ACTION_UP");
	    	Log.v(TAG," ACTION_UP");
	    break;
	    case MotionEvent.ACTION_CANCEL:
	    	Log.v(TAG,"ACTION_CANCEL");
	    break;
	    }
	    return super.dispatchTouchEvent(ev); 
	} 
    
}
