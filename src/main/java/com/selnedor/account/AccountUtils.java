/*
 * Static helpers shared by the account-group screens: progress dialogs, the name prefix that marks
 * a chat group as an account group, the chart colours, and the notice message sent to a group
 * member. isHiddenGroup is the one test for the prefix. formatName and editTag strip the prefix
 * for display and input.
 */
package com.selnedor.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.utils.Chat2OtherUtils;

/**
 * Helpers of the account groups (记账群) and the chart screen. An account group runs on a chat
 * group whose name starts with ACCOUNT_GROUP_PREFIX; such chat groups are not offered where chat
 * groups are listed.
 */
public class AccountUtils {

	/**
	 * The group list's mode when the caller names none.
	 */
	public static final int DEFAULT_MODE = 0;

	/**
	 * E.g. "#account#Trip" is shown as "Trip"; the match is case-sensitive and checked only at the
	 * start of the name.
	 */
	public static final String ACCOUNT_GROUP_PREFIX = "#account#";

	/**
	 * Slice colours of the chart screen, one per category shown (at most five).
	 */
	public static final int[] colors = { 0xFFF06292, 0xFF4FC3F7, 0xFFFFB74D, 0xFF81C784, 0xFF9575CD,
			0xFFA1887F };

	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Only touches outside the dialog are ignored; the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = createProgressDialog(context, message);
		dialog.show();
		return dialog;
	}

	/**
	 * A group name as shown: without the account group prefix, "" for none.
	 */
	public static String formatName(String name) {
		if (name == null) {
			return "";
		}
		// Names without the prefix pass through unchanged, and a name that is only the prefix
		// gives "".
		return isHiddenGroup(name) ? name.substring(ACCOUNT_GROUP_PREFIX.length()) : name;
	}

	/** Whether the chat group of this name belongs to an account group. */
	public static boolean isHiddenGroup(String groupName) {
		return groupName != null && groupName.startsWith(ACCOUNT_GROUP_PREFIX);
	}

	/**
	 * The name the user typed for a group, trimmed and without the account group prefix.
	 */
	public static String editTag(String name) {
		// E.g. "#account#  Trip " gives "Trip", and null gives "".
		return formatName(name).trim();
	}

	/**
	 * A group notification to one user: the text, the group's id and the kind of notice (5: the
	 * user was added to the group).
	 */
	public static EMMessage createMessage(Context context, String to, String content, String groupId,
			int type) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// When content is null or empty, the group id becomes the message text.
		message.addBody(new EMTextMessageBody(TextUtils.isEmpty(content) ? groupId : content));
		// setReceipt sets the one user the message is addressed to.
		message.setReceipt(to);
		message.setAttribute(Chat2OtherUtils.CHAT_MSG_ATTRI_TYPE,
				Chat2OtherUtils.CHAT_CUSTOM_MSG_GROUP_ACCOUNT_NOTIFICATION);
		message.setAttribute("groupid", groupId);
		// The kind travels as an int attribute next to the text, so the receiving side can read it
		// without parsing the body.
		message.setAttribute("notification", type);
		return message;
	}
}
