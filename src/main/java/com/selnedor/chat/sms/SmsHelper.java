/*
 * Builds the tagged multi-line SMS texts that SmsChatMessage parses back, and sends them through
 * the platform SmsManager. Each compose method writes the tag and type word on the first line, the
 * sender phone on the second and single-line content on the third. Reminders and accounts add a
 * fourth detail line. The sendMessage variants create one-shot broadcast PendingIntents for the
 * sent and delivered reports and pass them, with the text, to sendMultipart.
 */
package com.selnedor.chat.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.selnedor.chat.domain.Contact;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.util.TimeUtil;

import java.util.ArrayList;

/**
 * 用来发短信,短信分条
 * */
public class SmsHelper {

	/** 表示短信发送成功的intent */
	public static final String SENT_SMS_ACTION = "com.sxb.sent_sms_action";
	/** 表示短信接收成功的intent */
	public static final String DELIVERED_SMS_ACTION = "com.sxb.delivered_sms_action";
	/** 在发送时，将要发给的好友的名字赋给这个 */
	public static final String TO_USER_ACTION = "com.sxb.to_user";

	/**
	 * 发送短信，内容过长时分条发送
	 * */
	public void sendMessage(Context context, String mobile, String content) {
		// 短信发送成功
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Both reports are broadcasts with request code 0 that fire once; this variant attaches no
		// recipient name.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, PendingIntent.FLAG_ONE_SHOT);

		// 短信到达目的地
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, PendingIntent.FLAG_ONE_SHOT);

		sendMultipart(mobile, content, sentPI, deliverPI);

	}
	
	/**
	 * 发送短信给联系人的手机号，内容过长时分条发送
	 * */
	public static void sendMessage(Context context, Contact contact, String content) {
		// 短信发送成功
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// The recipient's display name is attached as an extra, so receivers of the sent and
		// delivered broadcasts can tell whose message it was.
		sentIntent.putExtra(TO_USER_ACTION, contact.getDisplayName());
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, PendingIntent.FLAG_ONE_SHOT);

		// 短信到达目的地
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		deliverIntent.putExtra(TO_USER_ACTION, contact.getDisplayName());
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, PendingIntent.FLAG_ONE_SHOT);

		// The destination number is the contact's mobile field.
		sendMultipart(contact.getMobile(), content, sentPI, deliverPI);
		
	}

	/**
	 * 分条发送: the parts go out as one multipart SMS, and the pending intents report on the last
	 * part only, since they fire once.
	 * */
	private static void sendMultipart(String mobile, String content, PendingIntent sentPI, PendingIntent deliverPI) {
		SmsManager smsMgr = SmsManager.getDefault();
		ArrayList<String> divideContents = smsMgr.divideMessage(content);
		ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
		// For three parts the lists become [null, null, sentPI] and [null, null, deliverPI], so
		// both stay the same length as the part list.
		for (int i = 0; i < divideContents.size(); i++) {
			boolean last = i == divideContents.size() - 1;
			sentPIs.add(last ? sentPI : null);
			deliverPIs.add(last ? deliverPI : null);
		}
		smsMgr.sendMultipartTextMessage(mobile, null, divideContents, sentPIs, deliverPIs);
	}

	/** 开头为 【生活帮】:TYPE*/
	public static String composeReminderContent(Context context,Alarm alarm, String fromPhone) {
		StringBuffer sb = new StringBuffer();
		sb.append(SmsChatMessage.TAG);
		sb.append(":");
		sb.append(SmsChatMessage.REMINDER);
		sb.append("\n");
		sb.append(fromPhone);
		sb.append("\n");
		/** 换行替换为空格，内容保持在一行*/
		sb.append(alarm.label.replaceAll("\n", " "));
		
		int mAlarmType = alarm.repeatType;
		
		// Example: 8:30:05 becomes "08:30:05", which paraseContent splits back on ':' into hour,
		// minutes and seconds.
		String timeStr = String.format("%02d:%02d:%02d",
				alarm.hour, alarm.minutes, alarm.second);
		// %4d pads the year with spaces rather than zeros, while month and day are zero-padded to
		// two digits.
		String datestr = String.format("%4d-%02d-%02d", 
				alarm.year, alarm.month, alarm.day);
		
		// 重复类型：0 单次，1 每天，2 每周，3 每月，4 每年，5 间隔，6 倒计时
		switch (mAlarmType) {
		case 0:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_NONE);
			sb.append(datestr);
			sb.append(",");
			sb.append(timeStr);
			break;
			
		case 1:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_DAY);
			sb.append(timeStr);

			break;
			
		case 2:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_WEEK);
			// The day list comes from daysOfWeek with the second argument true; the parser reads
			// days only when this text starts with the week word or 周.
			String weekString = alarm.daysOfWeek.toString(context, true);
			sb.append(weekString);
			sb.append(",");
			sb.append(timeStr);

			break;
			
		case 3:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_MONTH);
			// The day is written as two digits plus 日, and the parser reads it back from the first
			// two characters.
			datestr = String.format("%02d日", alarm.day);
			sb.append(datestr);
			sb.append(",");
			sb.append(timeStr);
			break;
			
		case 4:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_YEAR);
			datestr = String.format("%02d-%02d日", alarm.month, alarm.day);
			sb.append(datestr);
			sb.append(",");
			sb.append(timeStr);
			break;
			
		case 5:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_INTERVAL);
			// The interval is written from its millisecond value by TimeUtil.timetoString3.
			sb.append(TimeUtil.timetoString3(alarm.interval));
			break;
			
		case 6:
			sb.append("\n");
			sb.append(SmsChatMessage.REMINDER_REPEAT_TYPE_STOPWATCH);
			sb.append(timeStr);
			break;
			
		// An unknown repeat type adds no fourth line.
		default:
			break;
		}
		
		return sb.toString();
	}
	
	/** 开头为 【生活帮】:TYPE*/
	public static String composeAccountContent(AccountData account,String fromPhone){
		StringBuffer sb = new StringBuffer();
		sb.append(SmsChatMessage.TAG);
		sb.append(":");
		sb.append(SmsChatMessage.ACCOUNT);
		sb.append("\n");
		sb.append(fromPhone);
		sb.append("\n");
		// Newlines become spaces so the content stays on the third line, which is the one the
		// parser reads.
		sb.append(account.content.replaceAll("\n", " "));
		// 1 收入，2 支出
		if (account.type == 1){
			sb.append("\n");
			sb.append(SmsChatMessage.ACCOUNT_TYPE_INCOME);
		}
		else if (account.type == 2){
			sb.append("\n");
			sb.append(SmsChatMessage.ACCOUNT_TYPE_EXPAND);
		}
		
		sb.append(":");
		// A double such as 12.5 prints as "12.5", which Double.parseDouble reads back.
		sb.append(account.amount);
		
		return sb.toString();
	}
	
	/** 开头为 【生活帮】:TYPE*/
	public static String composeMemoContent(MemoData memo,String fromPhone){
		StringBuffer sb = new StringBuffer();
		sb.append(SmsChatMessage.TAG);
		sb.append(":");
		sb.append(SmsChatMessage.MEMO);
		sb.append("\n");
		sb.append(fromPhone);
		sb.append("\n");
		sb.append(memo.content.replaceAll("\n", " "));
		
		return sb.toString();
	}
	
	/** 开头为 【生活帮】:TYPE*/
	public static String composeChatTxtContent(String ChatContent,String fromPhone){
		StringBuffer sb = new StringBuffer();
		sb.append(SmsChatMessage.TAG);
		sb.append(":");
		sb.append(SmsChatMessage.CHAT);
		sb.append("\n");
		sb.append(fromPhone);
		sb.append("\n");
		sb.append(ChatContent.replaceAll("\n", " "));
		
		return sb.toString();
	}
	
	/** 判断短信是否以【生活帮】开头*/
	public static boolean isSxbSms(String content){
		// Checks only the prefix; the type word after it is not checked here.
		return content.startsWith(SmsChatMessage.TAG);
	}
}
