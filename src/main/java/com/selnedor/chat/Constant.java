/*
 * Holds string keys for the special contact-list entries, for update actions and their attribute
 * names, and for message attributes. isSpecialItem tells whether a name is one of those special
 * entries.
 */
package com.selnedor.chat;

import android.text.TextUtils;

public class Constant {
	//新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	//群聊
	public static final String GROUP_USERNAME = "item_groups";
	//添加朋友
	public static final String ADD_FRIEND_USERNAME = "item_add_friend";
	//添加群
	public static final String ADD_GROUP_USERNAME  = "item_add_group";
	//机器人
	public static final String CHAT_ROBOT = "item_robots";
	//账号被移除
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String SETTINGS_USERNAME  = "item_settings";
	
	public static final String ACTION_UPDATE_MOBLIE = "action_update_mobile";
	public static final String ACTION_UPDATE_PORTRAIT = "action_update_portrait";
	public static final String ACTION_PORTRAIT_ATTR = "portrait";
	public static final String ACTION_MOBILE_ATTR = "mobile";
	public static final String ACTION_USER_ATTR = "user";
	/**
	 * 消息类型扩展 表示语音/视频通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	/**
	 * 是否是系统的位置
     */
	public static boolean isSpecialItem(String name){
		// The match ignores case, so "ITEM_GROUPS" gives true, while a null or empty name gives
		// false.
		boolean ret =false;
		// Only five keys count as special here: CHAT_ROBOT and ACCOUNT_REMOVED do not match.
		if(!TextUtils.isEmpty(name)
				&& (name.equalsIgnoreCase(NEW_FRIENDS_USERNAME)
				|| name.equalsIgnoreCase(GROUP_USERNAME)
				|| name.equalsIgnoreCase(ADD_FRIEND_USERNAME)
				|| name.equalsIgnoreCase(ADD_GROUP_USERNAME)
				|| name.equalsIgnoreCase(SETTINGS_USERNAME))){
			ret =true;
		}
		return ret;
	}
}
