/*
 * Parses the tagged SMS text that SmsHelper composes and turns it into a stored account record,
 * memo or alarm. paraseSxbSms must run first: it reads the type code, sender and content from the
 * first three lines into the shared fields. paraseContent then uses those fields together with the
 * fourth line of the same text. Chat messages get type 9 but have no case in paraseContent, so
 * nothing is stored for them, and an unknown type word leaves the type at 0, which also stores
 * nothing.
 */
package com.selnedor.chat.sms;

import android.content.Context;
import android.util.Log;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.cyrorel.assistant.R;

public class SmsChatMessage {
	/**
	 * Prefix of every app SMS; isSxbSms checks for it, and the compose methods write it followed
	 * by ':' and one of the type words below.
	 */
	static final String TAG = "【生活帮】";
	
	static final String ACCOUNT = "记账";
	static final String ACCOUNT_TYPE_INCOME = "收";
	static final String ACCOUNT_TYPE_EXPAND = "支";
	
	static final String REMINDER = "提醒";
	/**
	 * Repeat prefixes that start the fourth line of a reminder SMS; each ends with ':', so
	 * splitting that line on ':' leaves the prefix word alone at index 0.
	 */
	static final String REMINDER_REPEAT_TYPE_NONE = "单次提醒:";
	static final String REMINDER_REPEAT_TYPE_DAY = "每天:";
	static final String REMINDER_REPEAT_TYPE_WEEK = "每周:";
	static final String REMINDER_REPEAT_TYPE_MONTH = "每月:";
	static final String REMINDER_REPEAT_TYPE_YEAR = "每年:";
	static final String REMINDER_REPEAT_TYPE_INTERVAL = "间隔:";
	static final String REMINDER_REPEAT_TYPE_STOPWATCH = "倒计时:";
	
	static final String MEMO = "备忘";
	static final String CHAT = "聊天";
	
	private String mFrom;
	private String mContent;
	private int mType;
	
	/**
	 * 内容按行解析：第一行为【生活帮】:类型，第二行含发送者，第三行为内容
	 */
	public void paraseSxbSms(Context context, String content){
		// A first line without ':' leaves the type unchanged.
		String[] strings = content.split("\n");
		
		String[] typeString = strings[0].split(":");
		String strtype = typeString.length > 1 ? typeString[1] : null;
		if (strtype != null){
			// 类型：7 提醒，3 记账，6 备忘，9 聊天
			if (strtype.equalsIgnoreCase(REMINDER))
				setType(7);
			else if (strtype.equalsIgnoreCase(ACCOUNT))
				setType(3);
			else if (strtype.equalsIgnoreCase(MEMO))
				setType(6);
			else if (strtype.equalsIgnoreCase(CHAT))
				setType(9);
		}
		
		if (strings.length > 1 && strings[1] != null) {
			// Only the text between the first and second ':' is kept as the sender; a second line
			// without ':' leaves mFrom as it was.
			String[] fromString = strings[1].split(":");
			if (fromString.length > 1)
				mFrom = fromString[1];
		}
			
		
		if (strings.length > 2 && strings[2] != null){ mContent = strings[2];}
		
		// When there is no third line or it is empty, a resource string formatted with the sender
		// is used as the content.
		if (mContent == null || mContent.isEmpty()){
			mContent =  context.getResources().getString(R.string.from_msm, mFrom);
		}
	}
	
	public String getContent(Context context){
		if (mContent == null || mContent.isEmpty()){
			mContent =  context.getResources().getString(R.string.from_msm, mFrom);
		}
		return mContent;
	}
	
	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	void paraseContent(Context context, String content){
		// The text is split again because the fourth line holds the type-specific detail: income
		// or expense for accounts, and the repeat schedule for reminders.
		String[] strings = content.split("\n");
		
		switch(mType){
		
		case 3:
			AccountData accountData = new AccountData();
			accountData.from = mFrom;
			accountData.content = mContent;
			
			// A fourth line such as "收:12.5" gives type 1 from the word before ':' and amount 12.5
			// from the number after it. A bad number is logged, and the record is still inserted
			// with the default amount.
			if (strings.length > 3 && strings[3] != null){
				String tempString = strings[3];
				String[] AccountStrings = tempString.split(":");
				// 1 收入，2 支出
				if (AccountStrings[0].equalsIgnoreCase(ACCOUNT_TYPE_INCOME))
					accountData.type = 1;
				else if (AccountStrings[0].equalsIgnoreCase(ACCOUNT_TYPE_EXPAND))
					accountData.type = 2;
				
				if (AccountStrings.length > 1 && AccountStrings[1] != null) {
					try {
						accountData.amount = Double.parseDouble(AccountStrings[1]);
					} catch (NumberFormatException e) {
						Log.e("SmsChatMessage", "Error:" + e.toString());
					}
				}
			}
			// The row id returned by insert is stored back on the record.
			accountData.id = AccountData.insert(context, null, accountData);
			break;
			
		case 6:
			MemoData memoData = new MemoData();
			memoData.from = mFrom;
			memoData.content = mContent;
			MemoData.insert(context, null, memoData);
			
			break;

		case 7:
			Alarm alarm = new Alarm();
			alarm.fromContact = mFrom;
			
			alarm.label = mContent;
			
			// Without a fourth line the alarm is added with only the sender and label set.
			if (strings.length > 3 && strings[3] != null){
				String tempString = strings[3];
				try {
					if (tempString.startsWith(REMINDER_REPEAT_TYPE_NONE)){
						alarm.repeatType = 0;
						// The line holds the prefix, then Y-M-D, a comma and H:M:S. Splitting on
						// ':' gives [prefix, "Y-M-D,H", "M", "S"], so the hour comes from the
						// comma split and the minutes and seconds from indexes 2 and 3.
						String[] tempuseStrings = tempString.split(":");
						String[] tempTime = tempuseStrings[1].split(",");
						String[] dateStrings = tempTime[0].split("-");
					 
						alarm.year = Integer.parseInt(dateStrings[0]);
						alarm.month = Integer.parseInt(dateStrings[1]);
						alarm.day = Integer.parseInt(dateStrings[2]);
						alarm.hour = Integer.parseInt(tempTime[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_DAY)){
						alarm.repeatType = 1;
						String[] tempuseStrings = tempString.split(":");
						// Example: "每天:08:30:00" splits into [prefix, "08", "30", "00"], giving
						// hour 8, minute 30 and second 0.
						alarm.hour = Integer.parseInt(tempuseStrings[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_WEEK)){
						alarm.repeatType = 2;
						String[] tempuseStrings = tempString.split(":");
						String[] tempTime = tempuseStrings[1].split(",");
						String[] weeksStrings = null;
						// The day list is split on its leading week word; for example "周一周三" split
						// on "周" gives ["", "一", "三"], where the empty first piece matches no day
						// and days 0 and 2 get set.
						if (tempTime[0].startsWith(context.getResources().getString(R.string.alarm_week))){
							weeksStrings = tempTime[0].split(context.getResources().getString(R.string.alarm_week));
						}
						else if (tempTime[0].startsWith("周")){
							weeksStrings = tempTime[0].split("周");
						}
						else if (tempTime[0].startsWith("每天")){
							// A day list that starts with 每天 turns the alarm into a daily one, but
							// the hour is still read from after the comma.
							alarm.repeatType = 1;
						}
						if (weeksStrings != null){
							// 周一到周日依次对应 0 到 6
							for(String week : weeksStrings){
								Log.v("weeksStrings", week);
								if (week.equals("一")){
									alarm.daysOfWeek.set(0, true);
								}
								else if (week.equals("二")){
									alarm.daysOfWeek.set(1, true);
								}
								else if (week.equals("三")){
									alarm.daysOfWeek.set(2, true);
								}
								else if (week.equals("四")){
									alarm.daysOfWeek.set(3, true);
								}
								else if (week.equals("五")){
									alarm.daysOfWeek.set(4, true);
								}
								else if (week.equals("六")){
									alarm.daysOfWeek.set(5, true);
								}
								else if (week.equals("日")){
									alarm.daysOfWeek.set(6, true);
								}
							}
						}
						alarm.hour = Integer.parseInt(tempTime[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_MONTH)){
						alarm.repeatType = 3;
						String[] tempuseStrings = tempString.split(":");
						String[] tempTime = tempuseStrings[1].split(",");
						// The day is taken from the first two characters of a value like "05日", so
						// single-digit days have to be zero-padded, as the composer writes them.
						alarm.day = Integer.parseInt(tempTime[0].substring(0, 2));
						alarm.hour = Integer.parseInt(tempTime[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_YEAR)){
						alarm.repeatType = 4;
						String[] tempuseStrings = tempString.split(":");
						String[] tempTime = tempuseStrings[1].split(",");
						String[] tempDate = tempTime[0].split("-");
						alarm.month = Integer.parseInt(tempDate[0]);
						// Given a value shaped like MM-DD日, the month is the part before '-' and
						// the day is the first two characters after it.
						alarm.day = Integer.parseInt(tempDate[1].substring(0, 2));
						alarm.hour = Integer.parseInt(tempTime[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_INTERVAL)){
						alarm.repeatType = 5;
						String[] tempuseStrings = tempString.split(":");
						alarm.hour = Integer.parseInt(tempuseStrings[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
						// The interval is in milliseconds: 01:30:00 gives (3600 + 1800 + 0) * 1000
						// = 5,400,000.
						alarm.interval = (alarm.hour * 60 * 60 + alarm.minutes * 60 + alarm.second) * 1000;
					}
					else if (tempString.startsWith(REMINDER_REPEAT_TYPE_STOPWATCH)){
						alarm.repeatType = 6;
						String[] tempuseStrings = tempString.split(":");
						alarm.hour = Integer.parseInt(tempuseStrings[1]);
						alarm.minutes = Integer.parseInt(tempuseStrings[2]);
						alarm.second = Integer.parseInt(tempuseStrings[3]);
					}
				} catch (NumberFormatException e) {
					Log.e("SmsChatMessage", "Error:" + e.toString());
					return;
				} catch (IndexOutOfBoundsException e) {
					Log.e("SmsChatMessage", "Error:" + e.toString());
					return;
				}
			}
			Alarms.addAlarm(context, alarm);
			break;
		}
		
	}


	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}
}
