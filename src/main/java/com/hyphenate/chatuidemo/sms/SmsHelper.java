/*
 * Sends text through SmsManager and builds the line-based bodies that SmsChatMessage parses back.
 * Each compose method writes the tag, a colon and the kind word, then the sender and the content
 * on their own lines. Newlines inside the content are replaced with spaces so it stays on one
 * line; reminders and accounts add a fourth detail line. Sending splits the body into parts and
 * attaches broadcast intents for the sent and delivered actions.
 */
package com.hyphenate.chatuidemo.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoRecord;
import com.selnedor.reminder.AlarmInfo;
import com.selnedor.util.TimeUtil;

import java.util.ArrayList;

public class SmsHelper {

	/**
	 * Actions of the broadcasts fired after sending and after delivery. TO_USER_ACTION serves as
	 * the extra key that carries the recipient's display name.
	 */
	public final static String SENT_SMS_ACTION = "com.sxb.sent_sms_action";
	public final static String DELIVERED_SMS_ACTION = "com.sxb.delivered_sms_action";
	public final static String TO_USER_ACTION = "com.sxb.to_user";

	/**
	 * @param phoneNum :手机号码
	 * @param content  :要发送的内容
	 */
	public void sendMessage(Context context,String phoneNum, String content){
		// 1，先构建PendingIntent对象
		Intent sentMessageIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 with FLAG_ONE_SHOT. The sent and delivered intents differ by action, so
		// they yield separate PendingIntents.
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context,
				0, sentMessageIntent,
				PendingIntent.FLAG_ONE_SHOT);

		// 送达后广播
		Intent deliveredIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				deliveredIntent, PendingIntent.FLAG_ONE_SHOT);

		sendMultipart(phoneNum, content, sentPendingIntent, deliveredPI);
	}

	/**
	 * @param user    接收人
	 * @param content :要发送的内容
	 */
	public static void sendMessage(Context context,EaseUser user, String content){
		// 1，先构建PendingIntent对象
		Intent sentMessageIntent = new Intent(SENT_SMS_ACTION);
		// Unlike the phone-number overload, both broadcasts carry the recipient's display name so
		// a receiver can tell who the message went to. The number comes from user.getMobile().
		sentMessageIntent.putExtra(TO_USER_ACTION, user.getDisplayName());
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context,
				0, sentMessageIntent,
				PendingIntent.FLAG_ONE_SHOT);

		// 送达后广播
		Intent deliveredIntent = new Intent(DELIVERED_SMS_ACTION);
		deliveredIntent.putExtra(TO_USER_ACTION, user.getDisplayName());
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				deliveredIntent, PendingIntent.FLAG_ONE_SHOT);

		sendMultipart(user.getMobile(), content, sentPendingIntent, deliveredPI);
	}

	/** 分条发送: the parts go out as one multipart SMS, so the receiver gets them as one text. */
	private static void sendMultipart(String phoneNum, String content, PendingIntent sentPendingIntent,
			PendingIntent deliveredPI) {
		// 2,获得短信管理器
		SmsManager manage = SmsManager.getDefault();
		// 3,发送前对短信进行拆分
		ArrayList<String> divideMsgs = manage.divideMessage(content);
		// One entry per part is needed because sendMultipartTextMessage pairs the intent lists
		// with the part list by index. The same two PendingIntents are reused for every part.
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
		for (String msg : divideMsgs) {
			sentIntents.add(sentPendingIntent);
			deliveredIntents.add(deliveredPI);
		}
		manage.sendMultipartTextMessage(phoneNum, null, divideMsgs, sentIntents,
				deliveredIntents);
	}

	public static String composeReminderContent(Context context,AlarmInfo alarmInfo, String mFrom){
		StringBuffer messageBody = new StringBuffer();
		messageBody.append(SmsChatMessage.TAG);
		messageBody.append(":");
		messageBody.append(SmsChatMessage.REMINDER);
		messageBody.append("\n");
		messageBody.append(mFrom);
		messageBody.append("\n");
		messageBody.append(alarmInfo.content.replaceAll("\n", " "));
		int repeatType = alarmInfo.repeatType;
		// Hour 8, minute 5, second 0 gives 08:05:00.
		String times = String.format("%02d:%02d:%02d", alarmInfo.hour, alarmInfo.minute, alarmInfo.second);
		// %4d pads the year with spaces, not zeros.
		String date = String.format("%4d-%02d-%02d",alarmInfo.year,alarmInfo.month,alarmInfo.day);
		switch (repeatType){
			case 0:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_NONE);
				messageBody.append(date);
				messageBody.append(",");
				messageBody.append(times);
				break;
			case 1:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_DAY);
				messageBody.append(times);
				break;
			case 2:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_WEEK);
				messageBody.append(alarmInfo.weeks.formatWeekDays(context,true));
				messageBody.append(",");
				messageBody.append(times);
				break;
			case 3:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_MONTH);
				// Day 4 gives '04日', so the parser's two-character substring reads 04.
				messageBody.append(String.format("%02d日",alarmInfo.day));
				messageBody.append(",");
				messageBody.append(times);
				break;
			case 4:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_YEAR);
				messageBody.append(String.format("%02d-%02d日",alarmInfo.month,alarmInfo.day));
				messageBody.append(",");
				messageBody.append(times);
				break;
			case 5:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_INTERVAL);
				// Unlike the other cases, the interval is written through TimeUtil from
				// intervalMillis rather than from the hour, minute and second fields.
				messageBody.append( TimeUtil.timetoString3(alarmInfo.intervalMillis) );
				break;
			case 6:
				messageBody.append("\n");
				messageBody.append(SmsChatMessage.REMINDER_REPEAT_TYPE_STOPWATCH);
				messageBody.append(times);
				break;
		}
		return messageBody.toString();
	}

	public static String composeAccountContent(AccountData accountData, String mFrom){
		StringBuffer messageBody = new StringBuffer();
		messageBody.append(SmsChatMessage.TAG);
		messageBody.append(":");
		messageBody.append(SmsChatMessage.ACCOUNT);
		messageBody.append("\n");
		messageBody.append(mFrom);
		messageBody.append("\n");
		messageBody.append(accountData.content.replaceAll("\n", " "));
		// The type word is added only for income or expense, while the colon and amount are always
		// appended. An income of 500.0 ends the body with '收:500.0'.
		if(accountData.type == AccountData.TYPE_INCOME){
			messageBody.append("\n");
			messageBody.append(SmsChatMessage.ACCOUNT_TYPE_INCOME);
		} else if( accountData.type == AccountData.TYPE_EXPAND  ){
			messageBody.append("\n");
			messageBody.append(SmsChatMessage.ACCOUNT_TYPE_EXPAND);
		}
		messageBody.append(":");
		messageBody.append(accountData.amount);
		return messageBody.toString();
	}

	public static String composeMemoContent(MemoRecord memoRecord, String mFrom){
		StringBuffer messageBody = new StringBuffer();
		messageBody.append(SmsChatMessage.TAG);
		messageBody.append(":");
		messageBody.append(SmsChatMessage.MEMO);
		messageBody.append("\n");
		messageBody.append(mFrom);
		messageBody.append("\n");
		messageBody.append(memoRecord.content.replaceAll("\n", " "));
		return messageBody.toString();
	}

	public static String composeChatTxtContent(String txtMessage, String mFrom){
		StringBuffer messageBody = new StringBuffer();
		messageBody.append(SmsChatMessage.TAG);
		messageBody.append(":");
		messageBody.append(SmsChatMessage.CHAT);
		messageBody.append("\n");
		messageBody.append(mFrom);
		messageBody.append("\n");
		messageBody.append(txtMessage.replaceAll("\n", " "));
		return messageBody.toString();
	}

	/**
	 * 是否为时刻帮短信
	 * @param content
	 * @return
	 */
	public static boolean isSxbSms(String content){
		// Checks only the prefix. The receiver also requires more than one line, and deeper
		// malformation is caught while parsing.
		return content.startsWith( SmsChatMessage.TAG );
	}
}
