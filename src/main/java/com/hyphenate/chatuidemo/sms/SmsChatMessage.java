package com.hyphenate.chatuidemo.sms;

import android.content.Context;
import android.util.Log;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoRecord;
import com.selnedor.reminder.AlarmInfo;
import com.selnedor.reminder.ReminderScheduler;
import com.cyrorel.assistant.R;

public class SmsChatMessage {

	/**
	 * Every message starts with this tag, and SmsHelper.isSxbSms checks only this prefix; the kind
	 * word follows after a colon.
	 */
	static final String TAG = "【时刻帮】";
	static final String REMINDER = "提醒";
	static final String ACCOUNT = "记账";
	static final String MEMO = "备忘";
	static final String CHAT = "聊天";

	static final String REMINDER_REPEAT_TYPE_NONE = "单次提醒:";
	static final String REMINDER_REPEAT_TYPE_DAY = "每天:";
	static final String REMINDER_REPEAT_TYPE_WEEK = "每周:";
	static final String REMINDER_REPEAT_TYPE_MONTH = "每月:";
	static final String REMINDER_REPEAT_TYPE_YEAR = "每年:"; 
	static final String REMINDER_REPEAT_TYPE_INTERVAL = "间隔:"; 
	static final String REMINDER_REPEAT_TYPE_STOPWATCH = "倒计时:"; 
	static final String ACCOUNT_TYPE_INCOME = "收";
	static final String ACCOUNT_TYPE_EXPAND = "支";

	/**
	 * Kind code set by paraseSxbSms: 7 reminder, 3 account, 6 memo, 9 chat. It stays 0 when the
	 * kind word matches none of these, and paraseContent then does nothing.
	 */
	private int mType;
	private String mContent;
	/**
	 * 第二行，由谁发。
	 */
	private String mFrom;
	
	public void paraseSxbSms(Context context,String sxbSMS ){
		String[] strs = sxbSMS.split("\n");
		
		String[] header = strs[0].split(":");
		String typeSMS = header.length > 1 ? header[1] : null;
		if( typeSMS != null){
			if( typeSMS.equalsIgnoreCase(REMINDER) ){
				setType(7);
			} else if( typeSMS.equalsIgnoreCase(ACCOUNT)  ){
				setType(3);
			} else if( typeSMS.equalsIgnoreCase(MEMO)  ){
				setType(6);
			} else if( typeSMS.equalsIgnoreCase(CHAT)  ){
				setType(9);
			}
		}
		
		if( strs.length > 1 && strs[1] != null){
			String[] fromParts = strs[1].split(":");
			if (fromParts.length > 1) {
				mFrom = fromParts[1];
			}
		}
		if(strs.length > 2 && strs[2] != null){
			mContent = strs[2];
		} else {
			mContent = "";
		}
		
		if( mContent.isEmpty() ){
			mContent = context.getResources().getString(R.string.from_msm,mFrom);
		}
	}

	/**
	 * Applies the same fallback as paraseSxbSms. mContent must already be non-null, which holds
	 * once paraseSxbSms has run.
	 */
	public String getContent(Context context) {
		if( mContent.isEmpty() ){
			mContent = context.getResources().getString(R.string.from_msm,mFrom);
		}
		return mContent;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}
	
	void paraseContent(Context context,String sxbSMS){
		String[] strs = sxbSMS.split("\n");
		switch(mType){
		case 7:
			AlarmInfo info = new AlarmInfo();
			info.from = this.mFrom;
			info.content = this.mContent;
			if(strs != null && strs.length > 3 &&  strs[3] != null){
				String end = strs[3];
				if(end.startsWith( REMINDER_REPEAT_TYPE_NONE )){
					info.repeatType = 0;
					String[] strsNone = end.split(":");

					String[] strs_date_time = strsNone[1].split(",");
					String[] strs_date = strs_date_time[0].split("-");
					info.year = Integer.parseInt(strs_date[0]);
					info.month = Integer.parseInt(strs_date[1]);
					info.day = Integer.parseInt(strs_date[2]);
					info.hour = Integer.parseInt(strs_date_time[1]);
					info.minute = Integer.parseInt(strsNone[2]);
					info.second = Integer.parseInt(strsNone[3]);
				} else if(end.startsWith(REMINDER_REPEAT_TYPE_DAY ) ){
					info.repeatType = 1;
					String[] strsDay = end.split(":");
					info.hour = Integer.parseInt(strsDay[1]);
					info.minute = Integer.parseInt(strsDay[2]);
					info.second = Integer.parseInt(strsDay[3]);
				} else if(end.startsWith( REMINDER_REPEAT_TYPE_WEEK ) ){
					info.repeatType = 2;
					String[] strsWeek = end.split(":");
					String[] strs_week = strsWeek[1].split(",");
					String[] weeksStrings = null;
					// Week days are accepted after the alarm_week resource string or after '周'.
					// For '周一周三', splitting on '周' gives an empty first piece, then '一' and '三',
					// which set days 0 and 2; the empty piece matches nothing. A '每天' value turns
					// the reminder into a daily one.
					if(strs_week[0].startsWith( context.getResources().getString(R.string.alarm_week)  ) ){
						weeksStrings = strs_week[0].split(context.getResources().getString(R.string.alarm_week));
					} else if( strs_week[0].startsWith("周") ){
						weeksStrings = strs_week[0].split("周");
					} else if( strs_week[0].startsWith("每天") ){
						info.repeatType = 1;
					}
					if(weeksStrings != null){
						for(String w:weeksStrings){
							Log.v("weeksStrings",w);
							if(w.equals("一")){
								info.weeks.setWeekDay(0, true);
							} else if(w.equals("二")){
								info.weeks.setWeekDay(1, true);
							} else if(w.equals("三")){
								info.weeks.setWeekDay(2, true);
							} else if(w.equals("四")){
								info.weeks.setWeekDay(3, true);
							} else if(w.equals("五")){
								info.weeks.setWeekDay(4, true);
							} else if(w.equals("六")){
								info.weeks.setWeekDay(5, true);
							} else if(w.equals("日")){
								info.weeks.setWeekDay(6, true);
							}
						}
					}
					// The hour sits after the comma in field 1, because the time's own colons were
					// split away.
					info.hour = Integer.parseInt(strs_week[1]);
					info.minute = Integer.parseInt(strsWeek[2]);
					info.second = Integer.parseInt(strsWeek[3]);
				}else if(end.startsWith( REMINDER_REPEAT_TYPE_MONTH) ){
					info.repeatType = 3;
					String[] strsMonth = end.split(":");
					//每月:04日,02:11:57
					String[] strsWeek = strsMonth[1].split(",");
					// Takes the first two characters, so the day must be zero-padded;
					// composeReminderContent writes it with %02d.
					info.day = Integer.parseInt(  strsWeek[0].substring(0, 2) );
					info.hour = Integer.parseInt(strsWeek[1]);
					info.minute = Integer.parseInt(strsMonth[2]);
					info.second = Integer.parseInt(strsMonth[3]);
				}else if(end.startsWith( REMINDER_REPEAT_TYPE_YEAR ) ){
					info.repeatType = 4;
					String[] strsYear = end.split(":");
					//每年:03-04日,06:27:52
					String[] strsYearDateTime = strsYear[1].split(",");
					String[] strsYearDate = strsYearDateTime[0].split("-");
					info.month = Integer.parseInt(strsYearDate[0]);
					// The day again needs exactly two digits before '日'.
					info.day = Integer.parseInt(  strsYearDate[1].substring(0, 2)  );
					info.hour = Integer.parseInt(strsYearDateTime[1]);
					info.minute = Integer.parseInt(strsYear[2]);
					info.second = Integer.parseInt(strsYear[3]);
				}else if(end.startsWith( REMINDER_REPEAT_TYPE_INTERVAL) ){
					info.repeatType = 5;
					String[] strsIntervals = end.split(":");
					info.hour = Integer.parseInt(strsIntervals[1]);
					info.minute = Integer.parseInt(strsIntervals[2]);
					info.second = Integer.parseInt(strsIntervals[3]);
					// Computed in int arithmetic: 01:30:00 gives (3600+1800+0)*1000 = 5,400,000
					// ms.
					info.intervalMillis = (info.hour * 60 * 60 + info.minute * 60 + info.second) *1000 ;
				}else if(end.startsWith( REMINDER_REPEAT_TYPE_STOPWATCH) ){
					// A countdown keeps only hour, minute and second; no interval is computed.
					info.repeatType = 6;
					String[] strsIntervals = end.split(":");
					info.hour = Integer.parseInt(strsIntervals[1]);
					info.minute = Integer.parseInt(strsIntervals[2]);
					info.second = Integer.parseInt(strsIntervals[3]);
				}
			}
			ReminderScheduler.schedule(context, info);
			break;
		case 3:
			AccountData accountData = new AccountData();
			accountData.from = this.mFrom;
			accountData.content = this.mContent;
			if(strs != null && strs.length > 3 &&  strs[3] != null){
				//收:500.0
				String end = strs[3];
				// '收:500.0' splits into the type word and the amount. A type word matching neither
				// constant leaves type unchanged.
				String[] strsType = end.split(":");
				if( strsType[0].equalsIgnoreCase(ACCOUNT_TYPE_INCOME) ){
					accountData.type = 1;
				} else if( strsType[0].equalsIgnoreCase(ACCOUNT_TYPE_EXPAND) ){
					accountData.type = 2;
				}
				
				if( strsType[1] != null){
					accountData.amount = Double.parseDouble( strsType[1] );
				}
			}
			// The returned row id is copied into the record.
			long id = AccountData.save(context, null, accountData);
			accountData.recordId = id;
			break;
		case 6:
			MemoRecord memoRecord = new MemoRecord();
			memoRecord.from = this.mFrom;
			memoRecord.content = this.mContent;
			MemoRecord.save(context, null, memoRecord);
			break;
		// Chat messages are only parsed here; nothing is stored.
		case 9:
			break;
		}
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String mFrom) {
		this.mFrom = mFrom;
	}

}
