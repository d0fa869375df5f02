/*
 * Abstract base for record-list fragments. It defines the message codes, query tokens, and
 * date-range state that its subclasses share. mCommHandler runs on the main thread: a date-range
 * message stores the new range and calls startAsyncQuery, and an adapter message refreshes
 * whatever getAdapter returns. initStatData sums a cursor of typed amount rows into one
 * StatDataElement and closes the cursor. updateRecord re-parses edited text. If the parsed type
 * matches the old one, it updates the old memo, account or alarm in place. Otherwise it inserts a
 * new record of the new type.
 */
package com.selnedor.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.util.AudioPlay;
import com.sxb.parase.data.Account;
import com.sxb.parase.data.Memo;

import me.justin.parser.ParseResult;
import me.justin.parser.Parser;

public abstract class RecordBaseFragment extends MainBaseFragment {

	private static final String TAG = "RecordBaseFragment";
	private static final boolean DEBUG = false;
	
	/**
	 * Message what codes. Only MSG_SET_STAT_DATE and UPDATE_ADAPTER are handled by mCommHandler
	 * here; subclasses handle the rest.
	 */
	public static final int MSG_RE_PARASE_RECORD = 31;
	
	public static final int MSG_RECORD_REFRESH = 34;
	
	public static final int MSG_RECORD_SEARCH = 33;
	
	public static final int MSG_RECORD_REPLY = 32;
	
	public static final int MSG_RECORD_FORWARD = 30;
	
	public static final int MSG_CHANG_SHOW_MODE = 29;
	
	public static final int MSG_RECORD_PLAY = 28;
	
	public static final int RECORD_SAVE_AS_REMIND = 35;
	
	/**
	 * Token values for AsyncQueryHandler operations. The handler passes its token back to the
	 * completion callbacks, so each value must stay distinct from the others.
	 */
	public static final int RECORD_LIST_QUERY_TOKEN = 9001;
	
	public static final int IMCOME_LIST_QUERY_TOKEN = 9002;
	
	public static final int EXPAND_LIST_QUERY_TOKEN = 9003; 
	
	public static final int RECORD_LIST_INSERT_TOKEN = 9004;
	
	public static final int RECORD_LIST_DELETE_TOKEN = 9005;
	
	public static final int RECORD_UPDATE_TOKEN = 9006;
	
	public static final int RECORD_UNDO_TOKEN = 9007;
	
	public static final int RECORD_LIST_DELETE_WITHOUT_UNDO_TOKEN = 9008;
	
	public static final int RECORD_LIST_INSERT_WITHOUT_ADD_TOKEN = 9009;
	
	public static final int ALARM_LIST_QUERY_TOKEN = 9030;
	
	/**统计*/
	public static final int RECORD_STAT_TOKEN = 9021;
	
	public static final int RECORD_STAT_WEEK_TOKEN = 9022;
	
	public static final int RECORD_STAT_MONTH_TOKEN = 9023;
	
	public static final int RECORD_STAT_YEAR_TOKEN = 9024;
	
	public static final int RECORD_STAT_DAY_TOKEN = 9025;
	
	public static final int RECORD_STAT_GROUP_TOKEN = 9026;

	
	
	
	/**收入和支出数据，各自分类汇总*/
	public static final int RECORD_STAT_ALL_YEARS_EXPAND_TOKEN = 9027;
	
	/**所有收入和支出种类的数据折叠后，数据*/
	public static final int RECORD_STAT_ALL_TOKEN = 9020;
	
	/**
	 * Values stored by setDateRange. The default range is DATE_RANGE_ALL (4).
	 */
	public static final int DATE_RANGE_DAY = 0;
	
	public static final int DATE_RANGE_WEEK = 1;
	
	public static final int DATE_RANGE_MONTH = 2;
	
	public static final int DATE_RANGE_YEAR = 3;
	
	public static final int DATE_RANGE_ALL = 4;
	
	
	
	/***设置日期范围，act-->fg*/
	public static final int MSG_SET_STAT_DATE = 25;
	
	public static final int UPDATE_ADAPTER = 20;
	public static final int UPDATE_CONTENT = 21;
	public static final int MSG_GET_DATA_FROM_DB = 22;
	public static final int HAS_DEL_ONE_RECORD = 23;
	public static final int RECORD_DELETE = 24;
	public static final int RECORD_EDIT = 26;
	
	public static final int LIST_SHOW_1_LINE = 1;
	public static final int LIST_SHOW_2_LINE = 2;
	public static final int LIST_SHOW_3_LINE = 3;
	
	
	/**
	 * Lists start in three-line mode unless a subclass changes it.
	 */
	protected int mListShowMode = LIST_SHOW_3_LINE;
	
	protected int mDateRange = DATE_RANGE_ALL;
	/**
	 * Set by setDateRange when the range actually changes; this class never clears it again.
	 */
	protected boolean mDateRangeChanged = false;
	
	
	/**
	 * Content URIs of the record provider. Unlike the others, RECORD_STAT_GROUP_URL ends with '/'.
	 */
	public static final String RECORD_STAT_URL = "content://com.selnedor.data.record/stat";
	public static final String RECORD_STAT_GROUP_URL = "content://com.selnedor.data.record/statgroup/";
	public static final String ACCOUNT_URL = "content://com.selnedor.data.record/income_and_expand";
	public static final String SUM_INCOME_EXPAND_URL = "content://com.selnedor.data.record/sum";
	protected ListView mListView;
	
	protected final Object mCursorLock = new Object();
	
	protected boolean mQueryDone;
	
	MenuItem mUndoMenuItem;
	
	private AudioPlay mAudioPlayer;

	private ProgressDialog progressDialog;


	public RecordBaseFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	public void help() {
		
	}

	/**
	 * Only a different value marks the range as changed. For example, going from ALL (4) to MONTH
	 * (2) sets the flag, while setting 2 again leaves everything as it is.
	 */
	public void setDateRange(int which) {
		if(which != mDateRange) {
			mDateRange = which;
			mDateRangeChanged = true;
		}
	}
	
	public int getDateRange() {
		return mDateRange;
	}
	
	public void startAsyncQuery() {
		
	}	

	/**
	 * Each row carries a kind code in column 0 and an amount in column 1. For example, rows (1,
	 * 120.5) and (2, 80) give income 120.5, expand 80, and borrow and lend 0. Unknown codes are
	 * ignored, and a repeated code overwrites the earlier amount. A null or empty cursor yields
	 * all zeros. The cursor is always closed, so the caller must not use it afterwards.
	 */
	protected StatDataElement initStatData(Cursor cursor) {
		StatDataElement elem = new StatDataElement();
		try {
			if(cursor != null && cursor.getCount() > 0) {
				int type;
				while(cursor.moveToNext()) {
					type = cursor.getInt(0);
					switch(type) {
					case 1:
						elem.income = cursor.getDouble(1);
						Log.v(TAG, "income:"+elem.income);
						break;
					case 2:
						elem.expand = cursor.getDouble(1);
						Log.v(TAG, "expand:"+elem.expand);
						break;
					case 3:
						elem.borrow = cursor.getDouble(1);
						break;
					case 4:
						elem.lend = cursor.getDouble(1);
						break;
					default:
						break;
					}
				}
			}
		} catch(Exception e) {
			// On any exception, the totals read so far are returned; later rows are skipped.
			Log.e(TAG, e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return elem;
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to its fragment. All four
	 * totals start at 0.0.
	 */
	public class StatDataElement {
		public double income;
		public double expand;
		public double borrow;
		public double lend;
	}
	
	/**
	 * The null check only matters if a subclass sets mCommHandler to null.
	 */
	protected void sendMsg(int msgValue) {
		if(mCommHandler != null) {
			mCommHandler.obtainMessage(msgValue).sendToTarget();
		}
	}
	
	protected void sendMsg(int msgValue, AccountData curData) {
		if(mCommHandler != null) {
			mCommHandler.obtainMessage(msgValue, curData).sendToTarget();
		}
	}
	
	
	protected void sendMsg(int msgValue, String valueString) {
		if(mCommHandler != null) {
			mCommHandler.obtainMessage(msgValue, valueString).sendToTarget();
		}
	}
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
	 * message. MSG_SET_STAT_DATE takes the range from msg.arg1. The sendMsg overloads only fill
	 * what and obj, so a range sender must set arg1 itself.
	 */
	protected Handler mCommHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			
			case MSG_SET_STAT_DATE: {
				int  which = msg.arg1;
				setDateRange(which);
				// Empty in this class; subclasses override it to re-query with the new range.
				startAsyncQuery();
				break;
			}
			
			case UPDATE_ADAPTER: {
				// getAdapter is abstract and may return null before a subclass has built its list.
				if(getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns null unless a subclass supplies its own handler.
	 */
	protected AsyncQueryHandler getQueryHandler() { 
		return null;
	}
	
	/**
	 * 此函数用于编辑界面保存记录时，更新数据库或者添加新数据
	 * 1. 记账，更新或者插入记账数据
	 * 2. 提醒，添加或者更新提醒时间
	 * 3. 备忘，添加或者更新数据库中的数据
	 * 
	 * @param old 未修改前的数据
	 * @param type 未修改前的 类型
	 * @param value 修改后的value
	 */
	protected void updateRecord(Object old, int type, String value) {
		// The return value of this call is not used; only paraseContent's result decides the new
		// type.
		Parser.paraseContentType(value);//重新解析内容
		ParseResult result = Parser.paraseContent(value);
		// The casts below tie 5 to a memo, 6 to an account and 1 to an alarm. Any other parsed
		// type saves nothing.
		int updateType = result.getType();
	
		// The old object is cast to the class of its type, so the caller must pass a MemoData,
		// AccountData or Alarm that matches type, or a ClassCastException follows.
		if(type == updateType) {
			if(updateType == 5) {
				MemoData memo = (MemoData) old;
				// The memo keeps the raw edited text, whereas the insert branch stores the
				// parser's content.
				memo.content = value;
				MemoData.update(getActivity(), memo);
			} else if(updateType == 6) {
				AccountData accountData = (AccountData) old;
				Account res = (Account) result.getObject();
				accountData.content = value;
				accountData.amount = res.getAmount();
				accountData.type = res.getType();
				accountData.isUpload = 0;//更新后，是否上传状态即 是否默认不上传
				
				AccountData.update(getActivity(), accountData);
				
			} else if(updateType == 1) {
				Alarm alarm = (Alarm) old;
				com.sxb.parase.data.Alarm res = (com.sxb.parase.data.Alarm) result.getObject();
				alarm.year = res.year;
				alarm.month = res.month;
				alarm.day = res.day;
				alarm.hour = res.hour;
				alarm.minutes = res.minutes; 
				alarm.second = res.second;
				alarm.type = res.type; 
				alarm.repeatType = res.repeatType;
				// Copies the days of the week through their coded form rather than sharing the
				// parser's object.
				alarm.daysOfWeek.setCode(res.daysOfWeek.getCoded());
				Alarms.setAlarm(getActivity(), alarm);
			}
			
		} else {//更新类型
			if(updateType == 5) {
				Memo res = (Memo) result.getObject();
				MemoData memo = new MemoData();
				memo.content = res.getContent();
				MemoData.insert(getActivity(), null, memo);
			} else if(updateType == 6) {
				Account res = (Account) result.getObject();
				AccountData account = new AccountData(res);
				
				AccountData.insert(getActivity(), null, account);
			} else if(updateType == 1) {
				Alarm alarm = new Alarm();
				com.sxb.parase.data.Alarm res = (com.sxb.parase.data.Alarm) result.getObject();
				alarm.year = res.year;
				alarm.month = res.month;
				alarm.day = res.day;
				alarm.hour = res.hour;
				alarm.minutes = res.minutes; 
				alarm.second = res.second;
				alarm.type = res.type; 
				alarm.repeatType = res.repeatType;
				alarm.daysOfWeek.setCode(res.daysOfWeek.getCoded());
				Alarms.addAlarm(getActivity(), alarm);
			}
		}
	}
	
	protected abstract RecordAdapter1 getAdapter();
	
}
