/*
 * Holds six sample command phrases with one icon per phrase, and converts ASCII text to its
 * full-width form.
 */
package com.selnedor.util;

import com.cyrorel.assistant.R;

public class CmdTipUtil {
	public static final String CMD_STRING_1="半小时后提醒我吃药";
	public static final String CMD_STRING_2="支出一笔,到饭店吃饭180元";
	public static final String CMD_STRING_3="收入一笔,过节费发了500元";
	public static final String CMD_STRING_4="明天早上十点面试,提前2小时提醒我";
	public static final String CMD_STRING_5="每月25号提醒我还信用卡";
	public static final String CMD_STRING_6="借出一笔,支付宝帮朋友代付300元";

	public static String[] cmdStrings = { CMD_STRING_1, CMD_STRING_2,
			CMD_STRING_3, CMD_STRING_4, CMD_STRING_5, CMD_STRING_6 };

	/**
	 * Indexed in step with cmdStrings, so entry i is the icon for phrase i.
	 */
	public static int[] cmdIconId = { R.drawable.cmd_tip_alarmclock,
			R.drawable.cmd_tip_record, R.drawable.cmd_tip_record,
			R.drawable.cmd_tip_alarmclock, R.drawable.cmd_tip_alarmclock,
			R.drawable.cmd_tip_record };

	// Converts half-width characters to their full-width forms
	public static String ToSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// A space (32) becomes ideographic space 12288, and any other char below 127 shifts by
			// 65248, e.g. 'A' (65) becomes 65313; chars from 127 up stay unchanged.
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}
}
