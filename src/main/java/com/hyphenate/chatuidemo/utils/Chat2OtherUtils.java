/*
 * Builds chat messages that carry alarms, account entries, memos and instant reminders as typed
 * custom attributes, and turns a received alarm message back into an AlarmInfo. Every sending
 * creator follows the same steps: create a send message, mark group chats and store the target
 * under "groupid", add a body, address it to toChatUsername, then write a "type" attribute plus
 * the record's fields. message2Alarm reads the same attribute keys and encodings that the alarm
 * creators write, so any key name or value format changed on one side must be changed on the
 * other.
 */
package com.hyphenate.chatuidemo.utils;

import android.content.Context;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoRecord;
import com.selnedor.reminder.AlarmInfo;
import com.cyrorel.assistant.R;

public class Chat2OtherUtils {

    public static final String  CHAT_REMIDER_STATUS             = "chat_reminder_status";

    public static final int     CHAT_REMINDER_SENDED            = 0;
    public static final int     CHAT_REMINDER_CALLBACKED        = 1;

    /**
     * Key under which each sending creator stores one of the CHAT_CUSTOM_MSG_* values so a
     * receiver can tell the kinds apart; createReceivedTextMsg sets no type.
     */
    public static final String  CHAT_MSG_ATTRI_TYPE             = "type";

    public static final String  CHAT_CUSTOM_MSG_ALARM           = "alarm";
    public static final String  CHAT_CUSTOM_MSG_ALARM_VOICE     = "alarm voice";
    public static final String  CHAT_CUSTOM_MSG_ACCOUNT         = "account";
    public static final String  CHAT_CUSTOM_MSG_MEMO            = "memo";
    public static final String  CHAT_CUSTOM_MSG_INSTANT_REMINDER= "instant";
    public static final String  CHAT_CUSTOM_MSG_GROUP_ACCOUNT   = "group_account";
    public static final String  CHAT_CUSTOM_MSG_GROUP_ACCOUNT_NOTIFICATION
            = "group_account_notification";

    public static final String  CHAT_MSG_MEMO_ALARM             = "memo as alarm";
    public static final String  CHAT_MSG_ACCOUNT_ALARM          = "account as alarm";

    /**
     * Reuses the voice body of originalMessage instead of building a new one, then writes the same
     * alarm attributes as createReminderMessage plus isVoiceBell; originalMessage must hold an
     * EMVoiceMessageBody or the cast throws ClassCastException.
     */
    public static EMMessage createReminderVoiceMessage(Context ctx, AlarmInfo alarm,
                                                       EMMessage.ChatType chatType, String toChatUsername, EMMessage originalMessage, Boolean isVoiceBell) {
        String content = alarm.label;

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        // Only group chats get a chat type and a "groupid" attribute here; message2Alarm reads
        // "groupid" to build the group form of chatMessageId.
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMVoiceMessageBody newBody = (EMVoiceMessageBody)originalMessage.getBody();
        String localPath = newBody.getLocalUrl();
        String fileName = newBody.getFileName();
        message.addBody(newBody);

        message.setReceipt(toChatUsername);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ALARM_VOICE);
        message.setAttribute("year", alarm.year);
        message.setAttribute("month", alarm.month);
        message.setAttribute("day", alarm.day);
        message.setAttribute("hour", alarm.hour);
        message.setAttribute("minutes", alarm.minutes);
        message.setAttribute("second", alarm.second);
        // Stored as the int from getDays, which message2Alarm reads back with getIntAttribute and
        // wraps in a new DaysOfWeek; alarm.daysOfWeek must not be null.
        message.setAttribute("daysOfWeek", alarm.daysOfWeek.getDays());
        message.setAttribute("repeatType", alarm.repeatType);
        message.setAttribute("repeatTimes", alarm.repeatTimes);
        message.setAttribute("label", alarm.label);
        // The interval goes over as a decimal string, so 60000 is sent as "60000", and
        // message2Alarm restores it with Long.parseLong.
        message.setAttribute("interval", Long.toString(alarm.interval));
        // Unboxing a null isVoiceBell throws NullPointerException.
        message.setAttribute("isVoiceBell", isVoiceBell.booleanValue());

        return message;
    }

    /**
     * Sends the alarm label as the visible text body and the full alarm as attributes tagged
     * CHAT_CUSTOM_MSG_ALARM.
     */
    public static EMMessage createReminderMessage(Context ctx, AlarmInfo alarm,
                                                  EMMessage.ChatType chatType, String toChatUsername) {
        String content = alarm.label;

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ALARM);
        message.setAttribute("year", alarm.year);
        message.setAttribute("month", alarm.month);
        message.setAttribute("day", alarm.day);
        message.setAttribute("hour", alarm.hour);
        message.setAttribute("minutes", alarm.minutes);
        message.setAttribute("second", alarm.second);
        message.setAttribute("daysOfWeek", alarm.daysOfWeek.getDays());
        message.setAttribute("repeatType", alarm.repeatType);
        message.setAttribute("repeatTimes", alarm.repeatTimes);
        message.setAttribute("label", alarm.label);
        message.setAttribute("interval", Long.toString(alarm.interval));

        return message;
    }

    /**
     * Creates a text alarm message that also carries an action attribute.
     */
    public static EMMessage createReminderOtherMessage(Context ctx, AlarmInfo alarm,
                                                       EMMessage.ChatType chatType, String toChatUsername, String action) {

        String content = alarm.label;

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);
        // These two attributes are what separate this message from createReminderMessage; the type
        // tag is still CHAT_CUSTOM_MSG_ALARM.
        message.setAttribute("action", action);
        message.setAttribute("content", content);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ALARM);
        message.setAttribute("year", alarm.year);
        message.setAttribute("month", alarm.month);
        message.setAttribute("day", alarm.day);
        message.setAttribute("hour", alarm.hour);
        message.setAttribute("minutes", alarm.minutes);
        message.setAttribute("second", alarm.second);
        message.setAttribute("daysOfWeek", alarm.daysOfWeek.getDays());
        message.setAttribute("repeatType", alarm.repeatType);
        message.setAttribute("repeatTimes", alarm.repeatTimes);
        message.setAttribute("label", alarm.label);
        message.setAttribute("interval", Long.toString(alarm.interval));

        return message;
    }

    /**
     * Same attributes as createReminderOtherMessage, but as a command message whose body holds
     * only the action string, so there is no text body. Unlike the text creators, it sets
     * ChatType.Chat explicitly for every non-group target.
     */
    public static EMMessage createReminderOtherMessageCMD(Context ctx, AlarmInfo alarm,
                                                          EMMessage.ChatType chatType, String toChatUsername, String action) {
        String content = alarm.label;

        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (chatType == EMMessage.ChatType.GroupChat) {
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
            cmdMsg.setAttribute("groupid",toChatUsername);
        } else {
            cmdMsg.setChatType(EMMessage.ChatType.Chat);
        }
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setReceipt(toChatUsername);
        cmdMsg.setAttribute("action", action);
        cmdMsg.setAttribute("content", content);
        cmdMsg.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ALARM);
        cmdMsg.setAttribute("year", alarm.year);
        cmdMsg.setAttribute("month", alarm.month);
        cmdMsg.setAttribute("day", alarm.day);
        cmdMsg.setAttribute("hour", alarm.hour);
        cmdMsg.setAttribute("minutes", alarm.minutes);
        cmdMsg.setAttribute("second", alarm.second);
        cmdMsg.setAttribute("daysOfWeek", alarm.daysOfWeek.getDays());
        cmdMsg.setAttribute("repeatType", alarm.repeatType);
        cmdMsg.setAttribute("repeatTimes", alarm.repeatTimes);
        cmdMsg.setAttribute("label", alarm.label);
        cmdMsg.setAttribute("interval", Long.toString(alarm.interval));

        return cmdMsg;
    }

    /**
     * Rebuilds an AlarmInfo from the attributes written by the alarm creators. Each read falls
     * back to the value the new AlarmInfo already holds, so a missing attribute leaves that field
     * at its default.
     */
    public static AlarmInfo message2Alarm( EMMessage message) {
        AlarmInfo alarm = new AlarmInfo();
        String id = message.getMsgId();

        EMMessage.ChatType chatType = message.getChatType();
        if (chatType == EMMessage.ChatType.Chat) {
            // The id joins the message id and sender with "@!!@", e.g. id "m1" from "bob" gives
            // "m1@!!@bob". The group branch uses the "groupid" attribute, or an empty suffix if it
            // is absent. Any other chat type leaves chatMessageId untouched.
            alarm.chatMessageId = id + "@!!@" + message.getFrom();
        } else if (chatType == EMMessage.ChatType.GroupChat) {
            // message from which group
            alarm.chatMessageId = id + "@!!@" + message.getStringAttribute("groupid", "");
        }
        // The receiver is taken from the message's recipient, which for a group message is the
        // group.
        alarm.receiver = message.getTo();


        alarm.year = message.getIntAttribute("year", alarm.year);
        alarm.month = message.getIntAttribute("month", alarm.month);
        alarm.day = message.getIntAttribute("day", alarm.day);
        alarm.hour = message.getIntAttribute("hour", alarm.hour);
        alarm.minutes = message.getIntAttribute("minutes", alarm.minutes);
        alarm.second = message.getIntAttribute("second", alarm.second);

        // The int is wrapped in a DaysOfWeek and copied in through setDays, keeping the existing
        // daysOfWeek object.
        int daysOfWeek = message.getIntAttribute("daysOfWeek", alarm.daysOfWeek.getDays());
        AlarmInfo.DaysOfWeek dayOfWeek = new AlarmInfo.DaysOfWeek(daysOfWeek);
        alarm.daysOfWeek.setDays(dayOfWeek);

        alarm.repeatType = message.getIntAttribute("repeatType", alarm.repeatType);
        alarm.repeatTimes = message.getIntAttribute("repeatTimes", alarm.repeatTimes);
        // The fallback is the default interval as a string, so a missing attribute parses back to
        // that same default. A non-numeric value makes Long.parseLong throw NumberFormatException.
        String s_interval = message.getStringAttribute("interval", Long.toString(alarm.interval));
        alarm.interval = Long.parseLong(s_interval);

        alarm.label = message.getStringAttribute("label", alarm.label);

        return alarm;
    }

    /**
     * Sends the account content as text and repeats it as an attribute beside the amount and
     * account type, tagged CHAT_CUSTOM_MSG_ACCOUNT.
     */
    public static EMMessage createAccountMessage(Context ctx, AccountData account,
                                                 EMMessage.ChatType chatType, String toChatUsername) {
        String content = account.content;

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_ACCOUNT);
        // The amount travels as a string from Double.toString, e.g. 12.5 becomes "12.5", so a
        // receiver must parse it back as a double.
        message.setAttribute("amount", Double.toString(account.amount));
        message.setAttribute("accounttype", account.accountType);
        message.setAttribute("content", account.content);
        return message;
    }

    /**
     * Sends the memo content both as the text body and as the "content" attribute, tagged
     * CHAT_CUSTOM_MSG_MEMO.
     */
    public static EMMessage createMemoMessage(Context ctx, MemoRecord memo,
                                              EMMessage.ChatType chatType, String toChatUsername) {
        String content = memo.content;

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_MEMO);
        message.setAttribute("content", memo.content);

        return message;
    }

    public static EMMessage createInstantReminderMessage(Context ctx, String name,
                                                         EMMessage.ChatType chatType, String toChatUsername) {

        // Localized sentence with the name inserted; it goes only into the "content" attribute.
        String content = ctx.getResources().getString(R.string.has_send_reminder_to_you, name);

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        // The visible body holds just the name, not the formatted sentence built above.
        EMTextMessageBody textBody = new EMTextMessageBody(name);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);
        message.setAttribute(CHAT_MSG_ATTRI_TYPE, CHAT_CUSTOM_MSG_INSTANT_REMINDER);
        message.setAttribute("content", content);

        return message;
    }

    /**
     * Builds a text message in the receive direction on this device, with no type attribute, so it
     * is handled as plain text.
     */
    public static EMMessage createReceivedTextMsg(Context ctx, String content,
                                                  EMMessage.ChatType chatType, String toChatUsername) {

        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        if (chatType == EMMessage.ChatType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("groupid",toChatUsername);
        }
        EMTextMessageBody textBody = new EMTextMessageBody(content);
        message.addBody(textBody);
        message.setReceipt(toChatUsername);

        // Stamps the current wall-clock milliseconds as the message time.
        message.setMsgTime(System.currentTimeMillis());

        return message;
    }
}
