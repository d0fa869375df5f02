/*
 * Handles incoming-SMS broadcasts, reassembles the message from its PDUs and, when it carries the
 * app's tag, parses it into a reminder, account entry or memo. The steps run in a fixed order:
 * header fields first, then the sender is mapped to a stored contact, then the content is acted
 * on. Only after that is the contact's missing mobile number filled in.
 */
package com.hyphenate.chatuidemo.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信广播接收器
 */
public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//判断该次广播的类型
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			StringBuffer sb = new StringBuffer();
			// 接收由Intent传来的数据
			Bundle bundle = intent.getExtras();
			// 判断是否有数据
			if (bundle != null) {
				//通过pdus可以获得接收到的所有短信消息
				Object[] objArray = (Object[]) bundle.get("pdus");
				//构建短信对象数组
				SmsMessage[] messages = new SmsMessage[objArray.length];
				// A long SMS arrives as several PDUs. Their bodies are joined in order so the
				// multi-line format is seen whole, while the sender and timestamp come from the
				// first part.
				for (int i = 0; i < objArray.length; i++) {
					messages[i] = SmsMessage.createFromPdu(
							(byte[]) objArray[i]);
				}
				//分析短信具体参数
				StringBuilder fullBody = new StringBuilder();
				for (SmsMessage part : messages) {
					fullBody.append(part.getMessageBody());
				}
				if (messages.length > 0) {
					SmsMessage message = messages[0];
					//获取短信的发送者
					sb.append("短信来自：" + message.getDisplayOriginatingAddress()
							+ "\n");
					//获取短信的内容
					sb.append("短信内容：" + fullBody);
					String sender = message.getDisplayOriginatingAddress();
					String body = fullBody.toString();
					Date date = new Date(message.getTimestampMillis());//时间
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String receiveTime = format.format(date);


					if(SmsHelper.isSxbSms(body)){
						Log.d("TAG", "sender:" + sender);
						Log.e("TAG", "短信内容：" + body);
						String[] strs0 = body.split("\n");
						Log.e("TAG", "strs0" + strs0[0]);
						// A tagged body with no second line is dropped before any parsing.
						if (strs0.length <= 1){
							return;
						}
						SmsChatMessage smsChatMessage = new SmsChatMessage();
						try {
							smsChatMessage.paraseSxbSms(context,body);

							// When a contact is found, its username replaces the parsed sender
							// before paraseContent runs, so stored records and reminders are
							// attributed to that contact.
							Contact contactUser = ContactHelper.getInstance().getSMSContact(sender, smsChatMessage.getFrom());

							if(contactUser != null){
								smsChatMessage.setFrom(contactUser.getUsername());
							}else{
								Log.v("SmsMessage", "Contact is null");
							}

							smsChatMessage.paraseContent(context,body);
							// Runs only after paraseContent returns normally, so a malformed body
							// never changes the contact.
							if(contactUser != null && TextUtils.isEmpty( contactUser.getMobile() ) ){
								contactUser.setMobile(sender);
								ContactHelper.getInstance().saveContact(context, contactUser);
							}
						} catch (NumberFormatException e) {
							Log.e("TAG", "malformed message", e);
						} catch (IndexOutOfBoundsException e) {
							Log.e("TAG", "malformed message", e);
						}
					}
				}
			}
		}
	}

}
