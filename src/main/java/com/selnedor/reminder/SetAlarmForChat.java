/*
 * An alarm-setting screen, built on SetAlarm, that is opened from a chat with the message and the
 * target user passed in the intent. A text message prefills the label. The send button checks the
 * repeat interval and the due time, saves the alarm, then sends a reminder message to the user. It
 * relies on the parent's fields (mLabel, mInterval, mRepeatType, mContext, mOnOffToggle) and on
 * buildAlarmFromUi and saveAlarm.
 */
package com.selnedor.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selnedor.chat.utils.Chat2OtherUtils;
import com.cyrorel.assistant.R;

public class SetAlarmForChat extends SetAlarm {
  
	public static final String CHAT_MESSAGE_INTENT_EXTRA = "intent.extra.message";
	public static final String CHAT_TO_USER_NAME_INTENT_EXTRA = "intent.extra.tochatusername";
	
	private EMMessage mMessage;
	Alarm mAlarm;
	String toChatUser;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		
        final Intent intent = getIntent();
        mMessage = intent.getParcelableExtra(CHAT_MESSAGE_INTENT_EXTRA);
        toChatUser = intent.getStringExtra(CHAT_TO_USER_NAME_INTENT_EXTRA);
        // Only text messages prefill the label; for any other type, or when the extra is absent,
        // the label keeps whatever the parent set.
        if(mMessage!=null
        		&&mMessage.getType()==EMMessage.Type.TXT){
        	TextMessageBody txtBody = (TextMessageBody) mMessage.getBody();
            String label = txtBody.getMessage();
            mLabel.setText(label);
        }
        View btn_send = findViewById(R.id.alarm_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// repeat type 5 is the periodic repeat
				if(mInterval==0 && mRepeatType == 5){
					Toast toast =Toast.makeText(mContext, "间隔时间不能为0", Toast.LENGTH_LONG);
					ToastMaster.setToast(toast);
					toast.show();
					return;
				}
				long time;
				mAlarm = buildAlarmFromUi();
				time = Alarms.caculateTimeForEnable(mAlarm);
				// The computed trigger must be at least 60,000 ms ahead; an alarm due in 30
				// seconds is refused and nothing is saved.
				if(time-System.currentTimeMillis()<60000){
					Toast toast =Toast.makeText(mContext, "您的提醒时间已经过期，请设置时间!", Toast.LENGTH_LONG);
					ToastMaster.setToast(toast);
					toast.show();
					return;
				}
				
				// Saving happens only after both checks pass; the returned time feeds the
				// confirmation toast, which appears only when the on switch is checked.
				time = saveAlarm(mAlarm);
                if(mOnOffToggle.isChecked()){
                	SetAlarm.popAlarmSetToast(mContext, time);
                }
                sendCustomMessage();
                // The screen closes right after sending starts, without waiting for the send
                // callbacks.
                SetAlarmForChat.this.finish();
			}
        	
        });
	}
	
	@Override
    protected int getContentViewId() {
		return R.layout.set_alarm_for_chat;
	}
	
	private EMMessage createCustomMessage() {
		// Takes the chat type from the message that opened the screen, so mMessage must be present
		// by this point.
		return Chat2OtherUtils.createReminderMessage(this,mAlarm,  mMessage.getChatType(), toChatUser);
	}
	
	private void sendCustomMessage(){
		EMMessage message = createCustomMessage();
		// Tags the outgoing message with type "alarm" on top of what Chat2OtherUtils builds.
		message.setAttribute("type", "alarm");
		EMConversation mConversation = EMChatManager.getInstance().getConversation(toChatUser);
		
		// Adds the message to the local conversation before sending, then handles the send result
		// in the callbacks.
		mConversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// The callbacks use runOnUiThread, so the toast and finish run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mContext, getString(R.string.has_forward_to, toChatUser), Toast.LENGTH_LONG).show();
						finish();
					};
				});
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.send_fail)
										+mContext.getString(R.string.connect_failuer_toast), Toast.LENGTH_LONG)
								.show();
						finish();
					};
				});
			}
		});
		// The OK result is set as soon as the send is queued, before success or failure is known.
		setResult(RESULT_OK);
		
	}
	
}
