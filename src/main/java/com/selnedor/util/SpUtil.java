/*
 * Holds the string keys, defaults and storage mode for the app's saved settings; nothing here
 * reads or writes, it only names what other code looks up. Several keys share one value. The three
 * RECORD_TEXT constants set to HOME_CONTENT_TEXT_SIZE, plus HOME_CONTENT_TEXT_SIZE itself, all
 * refer to one entry, so setting the size through any of them changes what the others read. Most
 * text sizes come in groups of a current value with MAX and MIN companions.
 */
package com.selnedor.util;

import android.content.Context;

public class SpUtil {
	
	//主界面TAB当前位置
	public static final String MAIN_TAB_POSTION = "MAIN_TAB_POSTION";
	public static final String FONT_SIZE_SCALE 	=	"FONT_SIZE_SCALE"; //主界面字体大小缩放
	public static final String CUR_USER_ID 			=	"CUR_USER_ID";
	public static final String MEMO_SHOW_MODE 	=	"MEMO_SHOW_MODE";
	public static final String PUSH_SHOW_MODE 	=	"PUSH_SHOW_MODE";
	public static final String CUR_USER_TOKEN 	=	"CUR_USER_TOKEN";			//用户token
	public static final String CUR_USER_NICK_NAME =	"CUR_USER_NICK_NAME";			//用户name
	
	public static final String ABOUT_CONTENT_TEXT_SIZE = "ABOUT_CONTENT_TEXT_SIZE";
	
	public static final String NORMAL_DEFAULT_TEXT_SIZE = "NORMAL_DEFAULT_TEXT_SIZE";			//普通默认文字大小
	public static final String MAIN_CONTENT_TEXT_SIZE = "MAIN_CONTENT_TEXT_SIZE"; 
	public static final String OPE_TEXT_CMD_SIZE = "OPE_TEXT_CMD_SIZE";			//操作指令文字大小
	public static final String OPE_TEXT_MAX_CMD_SIZE = "OPE_TEXT_MAX_CMD_SIZE";
	public static final String OPE_TEXT_MIN_CMD_SIZE = "OPE_TEXT_MIN_CMD_SIZE";			
	public static final String WEBVIEW_DEFAULT_TEXT_SIZE = "WEBVIEW_DEFAULT_TEXT_SIZE";			//Webview中标准字体
	
	public static final String RESULT_TEXT_CMD_SIZE = "RESULT_TEXT_CMD_SIZE";			//操作结果文字大小
	/**
	 * The RESULT and NO_RESULT groups each keep separate CMD and REC sizes, and every size has its
	 * own MAX and MIN entries.
	 */
	public static final String RESULT_TEXT_CMD_MAX_SIZE = "RESULT_TEXT_CMD_MAX_SIZE";
	public static final String RESULT_TEXT_CMD_MIN_SIZE = "RESULT_TEXT_CMD_MIN_SIZE";
	public static final String RESULT_TEXT_REC_SIZE = "RESULT_TEXT_REC_SIZE";			//操作结果指令文字大小
	public static final String RESULT_TEXT_MAX_REC_SIZE = "RESULT_TEXT_MAX_REC_SIZE";
	public static final String RESULT_TEXT_MIN_REC_SIZE = "RESULT_TEXT_MIN_REC_SIZE";
	
	public static final String NO_RESULT_TEXT_CMD_SIZE = "NO_RESULT_TEXT_CMD_SIZE";			//无结果指令文字大小
	public static final String NO_RESULT_TEXT_CMD_MAX_SIZE = "NO_RESULT_TEXT_CMD_MAX_SIZE";
	public static final String NO_RESULT_TEXT_CMD_MIN_SIZE = "NO_RESULT_TEXT_CMD_MIN_SIZE";
	public static final String NO_RESULT_TEXT_REC_SIZE = "NO_RESULT_TEXT_REC_SIZE";			//无结果指令文字大小
	public static final String NO_RESULT_TEXT_MAX_REC_SIZE = "NO_RESULT_TEXT_MAX_REC_SIZE";
	public static final String NO_RESULT_TEXT_MIN_REC_SIZE = "NO_RESULT_TEXT_MIN_REC_SIZE";
	
	public static final String NO_RESULT_TIP_REC_SIZE = "NO_RESULT_TIP_REC_SIZE";			//无结果指令文字大小
	public static final String NO_RESULT_TIP_MAX_REC_SIZE = "NO_RESULT_TIP_MAX_REC_SIZE";
	public static final String NO_RESULT_TIP_MIN_REC_SIZE = "NO_RESULT_TIP_MIN_REC_SIZE";
	
	public static final String MAIN_TEXT_DATE_SIZE = "MAIN_TEXT_DATE_SIZE";			//主界面中时间文字大小
	public static final String MAIN_TEXT_DATE_MAX_SIZE = "MAIN_TEXT_DATE_MAX_SIZE";
	public static final String MAIN_TEXT_DATE_MIN_SIZE = "MAIN_TEXT_DATE_MIN_SIZE";			//主界面中时间文字大小
	
	public static final String MAIN_TEXT_DATE_NL_SIZE = "MAIN_TEXT_DATE_NL_SIZE";			//主界面中时间文字大小
	public static final String MAIN_TEXT_DATE_NL_MAX_SIZE = "MAIN_TEXT_DATE_NL_MAX_SIZE";
	public static final String MAIN_TEXT_DATE_NL_MIN_SIZE = "MAIN_TEXT_DATE_NL_MIN_SIZE";			//主界面中时间文字大小
	
	public static final String MAIN_TEXT_CMD_SIZE = "MAIN_TEXT_CMD_SIZE";			//主界面中文字大小
	public static final String MAIN_TEXT_CMD_MAX_SIZE = "MAIN_TEXT_CMD_MAX_SIZE";
	public static final String MAIN_TEXT_CMD_MIN_SIZE = "MAIN_TEXT_CMD_MIN_SIZE";
	
	/**
	 * The value is HOME_CONTENT_TEXT_SIZE, not this constant's name, so it reads and writes the
	 * same entry as HOME_CONTENT_TEXT_SIZE.
	 */
	public static final String RECORD_TEXT_RECORD_CONTENT_SIZE = "HOME_CONTENT_TEXT_SIZE";			//记账主界面中文字大小
	public static final String RECORD_TEXT_INCOME_SIZE = "RECORD_TEXT_INCOME_SIZE";		//记账界面中收入文字大小
	public static final String RECORD_TEXT_MAX_INCOME_SIZE = "RECORD_TEXT_MAX_INCOME_SIZE";		
	public static final String RECORD_TEXT_MIN_INCOME_SIZE = "RECORD_TEXT_MIN_INCOME_SIZE";			
	
	public static final String RECORD_TEXT_EXPAND_SIZE = "RECORD_TEXT_EXPAND_SIZE";		//记账界面中支出文字大小
	public static final String RECORD_TEXT_MAX_EXPAND_SIZE = "RECORD_TEXT_MAX_EXPAND_SIZE";		
	public static final String RECORD_TEXT_MIN_EXPAND_SIZE = "RECORD_TEXT_MIN_EXPAND_SIZE";			
	
	/**
	 * Also stored under HOME_CONTENT_TEXT_SIZE, so the reminder size and the home size cannot
	 * differ.
	 */
	public static final String RECORD_TEXT_REMINDER_SIZE = "HOME_CONTENT_TEXT_SIZE";			//记账界面中提醒文字大小
	public static final String RECORD_TEXT_STAT_SIZE = "RECORD_TEXT_STAT_SIZE";		//统计界面中文字大小
	/**
	 * A third alias of HOME_CONTENT_TEXT_SIZE; its MAX and MIN companions below are separate
	 * entries with their own names.
	 */
	public static final String RECORD_TEXT_MEMO_CONTENT_SIZE = "HOME_CONTENT_TEXT_SIZE";		//备忘录界面中内容文字大小
	public static final String RECORD_TEXT_MAX_MEMO_SIZE = "RECORD_TEXT_MAX_MEMO_SIZE";		
	public static final String RECORD_TEXT_MIN_MEMO_SIZE = "RECORD_TEXT_MIN_MEMO_SIZE";
	
	public static final String RECORD_TEXT_RECORD_DETAIL_CONTENT_SIZE = "RECORD_TEXT_RECORD_DETAIL_CONTENT_SIZE";			//记账详情中文字大小
	
	/**
	 * Alarm has MAX and MIN keys here, but no current-size key of its own.
	 */
	public static final String RECORD_TEXT_MAX_ALARM_SIZE = "RECORD_TEXT_MAX_ALARM_SIZE";		
	public static final String RECORD_TEXT_MIN_ALARM_SIZE = "RECORD_TEXT_MIN_ALARM_SIZE";
	
	public static final String USER_INFO_CONTENT_TEXT_SIZE = "USER_INFO_CONTENT_TEXT_SIZE";
	public static final String USER_REGISTER_CONTENT_TEXT_SIZE = "USER_REGISTER_CONTENT_TEXT_SIZE";
	
	public static final String LOGIN_TEXT_CONTENT_SIZE = "LOGIN_TEXT_CONTENT_SIZE";
	
	/**
	 * Changing this value alone leaves the three RECORD_TEXT aliases on the old string and splits
	 * one setting into two entries.
	 */
	public static final String HOME_CONTENT_TEXT_SIZE = "HOME_CONTENT_TEXT_SIZE";
	
	public static final String VERSION_UPDATELOG = "VERSION_UPDATELOG";
	
	public static final String SET_ALARM_CONTENT_TEXT_SIZE = "SET_ALARM_CONTENT_TEXT_SIZE";
	public static final String SET_STAT_CONTENT_TEXT_SIZE = "SET_STAT_CONTENT_TEXT_SIZE";
	public static final String SET_SYS_CONTENT_TEXT_SIZE = "SET_SYS_CONTENT_TEXT_SIZE";
	
	public static final String OFFLINE_VOICE_MODE = "OFFLINE_VOICE_MODE";//离线语音开启设置
	
	public static final String HOST_PORT 	=	"HOST_PORT";
	
	public static final String CUR_DEFAULT_ID 			=	"CUR_DEFAULT_ID"; //缺省用户ID
	
	public static final String CMD_TIP_SORT = "CMD_TIP_SORT";
	
	public static final String RECORD_SAVE_LOCAL_NUMBER = "RECORD_SAVE_LOCAL_NUMBER";
	
	public static final String IS_LIMITED_USER = "IS_LIMITED_USER";
	
	public static final String FIRST_GO_COURSE_UI = "FIRST_GO_COURSE_UI";
	
	public static final String OPEN_TRACE_CHECKBOX = "OPEN_TRACE_CHECKBOX";
	
	public static final String RECORD_STAT_DATE_RANGE = "RECORD_STAT_DATE_RANGE";
	
	public static final String PRE_INCOME_SUM_CHECKBOX = "PRE_INCOME_SUM_CHECKBOX";
	
	public static final String PRE_INCOME_THAN_PLAN_CHECKBOX = "PRE_INCOME_THAN_PLAN_CHECKBOX";
	
	public static final String PRE_EXPAND_SUM_CHECKBOX = "PRE_EXPAND_SUM_CHECKBOX";
	
	public static final String PRE_EXPAND_THAN_PLAN_CHECKBOX = "PRE_EXPAND_THAN_PLAN_CHECKBOX";
	
	public static final String PRE_SAVE_CHECKBOX = "PRE_SAVE_CHECKBOX";
	
	public static final String PRE_PLAN_INCOME_CHECKBOX = "PRE_PLAN_INCOME_CHECKBOX";
	
	public static final String PRE_PLAN_EXPAND_CHECKBOX = "PRE_PLAN_EXPAND_CHECKBOX";
	
	public static final String PRE_PLAN_INCOME = "PRE_PLAN_INCOME";
	
	public static final String PRE_PLAN_EXPAND = "PRE_PLAN_EXPAND";
	
	public static final String FIRST_READ_COMPANY_DATE = "FIRST_READ_COMPANY_DATE";
	
	/**
	 * The value ends with a space, so it differs from the constant's name; code must use the
	 * constant and not retype the key.
	 */
	public static final String HAS_SHOW_GUIDE_FLAG = "HAS_SHOW_GUIDE_FLAG ";
	
	public static final String RECORD_SHOW_MODE = "RECORD_SHOW_MODE";
	
	public static final String REMINDER_SHOW_MODE = "REMINDER_SHOW_MODE";
	
	/**
	 * Not final, unlike every other constant here, so any code can reassign it at run time.
	 */
	public static String REMIND_PREFERENCE_NAME = "remind_preference";
	/**
	 * These four keys use lowercase values that differ from their constant names.
	 */
	public static final String KEY_ALARM_SNOOZE = "snooze_duration";
	public static final String KEY_DEFAULT_RINGTONE = "default_ringtone";
	public static final String KEY_AUTO_SILENCE = "auto_silence";
	public static final String KEY_VOLUME_BEHAVIOR = "volume_button_setting";
	
	/**
	 * Context.MODE_PRIVATE restricts a store created with it to this app's own user id.
	 */
	public static final int PREFERENCE_MODE = Context.MODE_PRIVATE;
	
	/**
	 * A plain int default; nothing in this class ties it to a key.
	 */
	public static final int RECORD_NUM_DEFAULT_VALUE = 200;
	
	/**
	 * A bare host string with no scheme or port; the port is kept as the separate int below.
	 */
	public static final String defaultIp = "203.0.113.10";
	public static final int defaultPort = 5010;
	
	/**
	 * Six entries, each followed by '#'; splitting on '#' gives six tokens, because String.split
	 * drops trailing empty strings.
	 */
	public static final String defaultCmdSort = "1#2#3#4#5#6#";
}
