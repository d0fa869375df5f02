/*
 * Lists the user's chat groups and forwards a reminder, account record or memo to a chosen group
 * as a group-chat message. onCreate reads the "type" string extra and the matching parcelable.
 * Picking a group opens a confirmation dialog, and OK builds the message in createCustomMessage,
 * adds it to the local conversation and sends it through EMChatManager. The send callback shows a
 * toast on the UI thread and finishes the activity on both success and error.
 */
package com.selnedor.chat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.selnedor.base.BaseActivity;
import com.selnedor.chat.adapter.GroupAdapter;
import com.selnedor.chat.utils.Chat2OtherUtils;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.List;

public class ForwardRecord2GroupActivity extends BaseActivity{
	/**
	 * Reloaded from EMGroupManager in both onCreate and onResume.
	 */
	protected List<EMGroup> grouplist;
	private GroupAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	private ListView groupListView;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static ForwardRecord2GroupActivity instance;
	/**
	 * Matched case-insensitively against "alarm", "account" and "memo"; any other value leaves
	 * every payload null.
	 */
	String forwardType;
	Alarm mAlarm;
	AccountData account; 
	MemoData memo;
	
	sxbTitleBarView mTitleBarView;
	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

		@Override
		public void onSaveBtnClick() {
			
		}

		@Override
		public void onBackBtnClick() {
			ForwardRecord2GroupActivity.this.finish();
		}

		@Override
		public void onTitleClick() {

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.group_chat));
		mTitleBarView.InvisibleSaveBtn();
		
		forwardType = getIntent().getStringExtra("type");
		if(forwardType.equalsIgnoreCase("alarm")){
			mAlarm = (Alarm) getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
		}else if(forwardType.equalsIgnoreCase("account")){
			account = (AccountData) getIntent().getParcelableExtra("account_extra_data");
		}else if(forwardType.equalsIgnoreCase("memo")){
			memo = (MemoData) getIntent().getParcelableExtra("memo_extra_data");
		}
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		grouplist = EMGroupManager.getInstance().getAllGroups();
		groupListView = (ListView) findViewById(R.id.list);

		groupAdapter = new GroupAdapter(this, 1, grouplist);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last row starts NewGroupActivity with request code 0, whose result only
				// reaches super. Any other row maps to the adapter item at position - 1, so row 1
				// gives item 0.
				if(position == groupAdapter.getCount() - 1){
					// 新建群聊
					startActivityForResult(new Intent(ForwardRecord2GroupActivity.this, NewGroupActivity.class), 0);
					
				}else{
					showForwardRecordDialog((EMGroup) groupAdapter.getItem(position - 1));
				}

			}

		});
		// Hides the soft keyboard on touch unless it is already in the hidden state, and returns
		// false so the list still scrolls and takes clicks.
		groupListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

	}
     
     /**
      * 点击进入公开的群
      * @param view
      */
     public void onPublicGroups(View view){
    	startActivity(new Intent(this, PublicGroupsActivity.class));
     }
     
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the adapter from a fresh group list, so a group created in NewGroupActivity
		// shows up on return; on first launch it repeats the load done in onCreate.
		grouplist = EMGroupManager.getInstance().getAllGroups();
		groupAdapter = new GroupAdapter(this, 1, grouplist);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
        instance = null;
		
	}
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * The negative button has an empty handler, so it only dismisses the dialog and the activity
	 * stays open for another choice.
	 */
	void showForwardRecordDialog(EMGroup group) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext)
			.setTitle("转发")
			.setMessage("确定转发给"+group.getGroupName())
			.setIcon(R.drawable.ic_drawer_feedback_normal)
		    .setPositiveButton(R.string.btn_ok, new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The group id serves as both the conversation key and the message recipient.
					sendCustomMessage(group.getGroupId());
				}
		    	
		    })
			.setNegativeButton(com.cyrorel.assistant.R.string.btn_cancel, new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		    	
		    });
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	EMMessage createCustomMessage (String toUser){
		EMMessage message = null;
		if(forwardType.equalsIgnoreCase("alarm")){
			message = Chat2OtherUtils.createReminderMessage(mContext, mAlarm,ChatType.GroupChat, toUser);
		}else if(forwardType.equalsIgnoreCase("account")){
			message = Chat2OtherUtils.createAccountMessage(mContext, account,ChatType.GroupChat, toUser);
		}else if(forwardType.equalsIgnoreCase("memo")){
			message = Chat2OtherUtils.createMemoMessage(mContext, memo,ChatType.GroupChat, toUser);
		}
		return message;
	}
	
	/**
	 * Adds the message to the local conversation before sending it, so it appears in history
	 * whatever the outcome. EMCallBack methods are wrapped in runOnUiThread so the toast and
	 * finish run on the main thread, and either outcome finishes the activity.
	 */
	private void sendCustomMessage(final String toUser) {
		EMMessage message = createCustomMessage(toUser);
		// 把message添加到chat历史记录里
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				toUser);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, getString(R.string.has_forward_to,toUser), Toast.LENGTH_LONG)
						.show();
						finish();
					}
				});
			}
			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.send_fail) + mContext.getString(R.string.connect_failuer_toast), Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
		// Runs as soon as sendMessage returns, before either callback, so the caller receives
		// RESULT_OK even if the send later fails.
		setResult(RESULT_OK);
	}
	
}
