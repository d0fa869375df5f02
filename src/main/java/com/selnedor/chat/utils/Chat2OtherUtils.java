/*
 * Turns app records (alarms, account entries, memos, instant reminders) into outgoing Easemob text
 * messages, and turns an incoming alarm message back into an Alarm. Each builder puts readable
 * text in the message body and tags the message with a "type" attribute so the receiver can tell
 * the custom kinds apart. createReminderMessage and message2Alarm must agree on attribute names
 * and encodings, so a key changed in one has to be changed in the other. createReceivedTextMsg
 * builds an incoming message stamped locally, not an outgoing one.
 */
package com.selnedor.chat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.cyrorel.assistant.R;

public class Chat2OtherUtils {
	
	
	/**
	 * Attribute key whose value is one of the CHAT_CUSTOM_MSG_* strings below; it is what
	 * separates custom messages from plain chat text.
	 */
	public static final String CHAT_MSG_ATTRI_TYPE	= "type";
	public static final String CHAT_CUSTOM_MSG_ALARM			= "alarm";
	public static final String CHAT_CUSTOM_MSG_ACCOUNT			= "account";
	public static final String CHAT_CUSTOM_MSG_MEMO				= "memo";

	public static final String CHAT_CUSTOM_MSG_INSTANT_REMINDER = "instant";

	
	public static final String CHAT_MSG_MEMO_ALARM		= "memo as alarm";
	public static final String CHAT_MSG_ACCOUNT_ALARM 	= "account as alarm";
	
	
	
	public final static String CHAT_REMIDER_STATUS = "chat_reminder_status";
	
	public static final int CHAT_REMINDER_SENDED	= 0;
	public static final int CHAT_REMINDER_CALLBACKED	= 1;	
	
	/**
	 * Rebuilds an Alarm from the attributes written by createReminderMessage. Every read passes
	 * the fresh Alarm's current value as the default, so a missing attribute leaves that field as
	 * new Alarm() set it rather than failing.
	 */
	public static Alarm message2Alarm(EMMessage message) {
		Alarm alarm = new Alarm();
		
		alarm.fromContact	= message.getFrom();
		alarm.to			= message.getTo();
		alarm.year			= message.getIntAttribute("year", alarm.year);
		alarm.month			= message.getIntAttribute("month", alarm.month);
		alarm.day			= message.getIntAttribute("day", alarm.day);
		alarm.hour			= message.getIntAttribute("hour", alarm.hour);
		alarm.minutes		= message.getIntAttribute("minutes", alarm.minutes);
		alarm.second		= message.getIntAttribute("second", alarm.second);		
		// Weekdays arrive as the single coded int produced by getCoded(); it is wrapped in a
		// DaysOfWeek and copied into the alarm's existing instance with set().
		int days 			= message.getIntAttribute("daysOfWeek", alarm.daysOfWeek.getCoded());
		Alarm.DaysOfWeek d 	= new Alarm.DaysOfWeek(days);
		alarm.daysOfWeek.set(d);
		alarm.repeatType	= message.getIntAttribute("repeatType", alarm.repeatType);
		alarm.repeatTimes	= message.getIntAttribute("repeatTimes", alarm.repeatTimes);
		// The interval is a long carried as a decimal string, so it is parsed back here; a
		// non-numeric value makes Long.parseLong throw NumberFormatException out of this method.
		String inter = message.getStringAttribute("interval", Long.toString(alarm.interval));
		alarm.interval		= Long.parseLong(inter);
		alarm.label			= message.getStringAttribute("label", alarm.label);
		
		return alarm;
	}
	
	   /**
	    * Builds an outgoing text message whose body is the alarm label, addressed to toUser (a
	    * user name, or a group id when type is GroupChat); any other chat type keeps the SDK's
	    * default.
	    */
	   public static EMMessage createReminderMessage(Context ctx, Alarm alarm, ChatType type, String toUser) {
	    	String content = alarm.label;
	        final EMMessage message = EMMessage.createSendMessage(Type.TXT);
	        if(type == ChatType.GroupChat)
	            message.setChatType(ChatType.GroupChat);
	        TextMessageBody txtBody = new TextMessageBody(content);
	        
	        // 设置消息body
	        message.addBody(txtBody);
	        // 设置要发给谁,用户username或者群聊groupid
	        message.setReceipt(toUser);  
	        
	        
	        // Marks the message as an alarm so the receiver can decode the attributes that follow
	        // with message2Alarm.
	        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ALARM);
	        
	        message.setAttribute("year", 		alarm.year);
	        message.setAttribute("month", 		alarm.month);
	        message.setAttribute("day", 		alarm.day	);
	        message.setAttribute("hour", 		alarm.hour	);
	        message.setAttribute("minutes", 	alarm.minutes	);
	        message.setAttribute("second", 		alarm.second	);
	        message.setAttribute("daysOfWeek", 	alarm.daysOfWeek.getCoded());
	        message.setAttribute("repeatType", alarm.repeatType	);
	        message.setAttribute("repeatTimes", alarm.repeatTimes	);
	        message.setAttribute("label", 		alarm.label	);
	        // Sent as a string to match the getStringAttribute read in message2Alarm; the two
	        // encodings must stay the same.
	        message.setAttribute("interval", 	Long.toString(alarm.interval)	);    
	        
	        return  message;
	    }

	   
	   /**
	    * Same layout as createReminderMessage, but for an account entry: the body shows the entry
	    * content and the attributes carry amount, type and content.
	    */
	   public static EMMessage createAccountMessage(Context ctx, AccountData account, ChatType type, String toUser) {
		   String content = account.content;
		   final EMMessage message = EMMessage.createSendMessage(Type.TXT);
		   if(type == ChatType.GroupChat)
			   message.setChatType(ChatType.GroupChat);
		   TextMessageBody txtBody = new TextMessageBody(content);
		   
		   // 设置消息body
		   message.addBody(txtBody);
		   // 设置要发给谁,用户username或者群聊groupid
		   message.setReceipt(toUser);  
		   
		   message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ACCOUNT);
		   // The double goes out as its Double.toString text, e.g. 12.5 becomes "12.5", so a
		   // reader has to parse it back.
		   message.setAttribute("amount", Double.toString(account.amount));
		   message.setAttribute("accounttype", account.type);
		   message.setAttribute("content", account.content);
		   return  message;
	   }	   
	   
	   /**
	    * Memo variant: the memo content is both the message body and the "content" attribute.
	    */
	   public static EMMessage createMemoMessage(Context ctx, MemoData memo, ChatType type, String toUser) {
		   String content = memo.content;
		   final EMMessage message = EMMessage.createSendMessage(Type.TXT);
		   if(type == ChatType.GroupChat)
			   message.setChatType(ChatType.GroupChat);
		   TextMessageBody txtBody = new TextMessageBody(content);
		   
		   // 设置消息body
		   message.addBody(txtBody);
		   // 设置要发给谁,用户username或者群聊groupid
		   message.setReceipt(toUser);  
		   
		   
		   message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_MEMO);
		   
		   message.setAttribute("content", memo.content);
		   
		   return  message;
	   }	   
	   /**
	    * The body is just friendName, while the "content" attribute carries a localized hint built
	    * from has_send_reminder_to_you with friendName filled in.
	    */
	   public static EMMessage createInstantReminderMessage(Context ctx, String friendName, ChatType type, String toUser) {
		   String content = friendName;
		   String hintStr = ctx.getResources().getString(R.string.has_send_reminder_to_you, friendName);
		   
		   final EMMessage message = EMMessage.createSendMessage(Type.TXT);
		   if(type == ChatType.GroupChat)
			   message.setChatType(ChatType.GroupChat);
		   TextMessageBody txtBody = new TextMessageBody(content);
		   
		   // 设置消息body
		   message.addBody(txtBody);
		   // 设置要发给谁,用户username或者群聊groupid
		   message.setReceipt(toUser);  
		   
		   
		   message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_INSTANT_REMINDER);
		   
		   message.setAttribute("content", hintStr);
		   
		   return  message;
	   }	   
	   
	   /**
	    * Unlike the builders above, creates a received-direction message, for inserting text
	    * locally as if it came from receipt.
	    */
	   public static EMMessage createReceivedTextMsg(Context ctx, String content, ChatType type, String receipt) {
		   final EMMessage message = EMMessage.createReceiveMessage(Type.TXT);
		   if(type == ChatType.GroupChat)
			   message.setChatType(ChatType.GroupChat);
		   TextMessageBody txtBody = new TextMessageBody(content);
		   
		   // 设置消息body
		   message.addBody(txtBody);
		   // 设置要发给谁,用户username或者群聊groupid
		   message.setReceipt(receipt);    
		   message.setMsgTime(System.currentTimeMillis());
		    return  message;
	   }	   
}
