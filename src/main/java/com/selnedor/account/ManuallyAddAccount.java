/*
 * Lets the user create or edit one account entry (content text, amount, income or expense type,
 * date and time) and hands it back to the calling screen. onCreate takes an AccountData from the
 * intent, or a new one, and updatePrefs copies it into the widgets and the mYear to mMinute
 * fields. The date and time pickers, the radio group and a speech dialog then change those fields.
 * On save, buildAddAccountFromUi overlays the fields and widget text on a copy of the original
 * entry, and saveAccount either returns it as a result or also inserts or updates it, depending on
 * the intent extras "forward" and "save".
 */
package com.selnedor.account;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.data.AccountData;
import com.selnedor.reminder.Alarm;
import com.selnedor.util.DateUtil;
import com.selnedor.widget.MyRecognizerDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.sxb.parase.data.Account;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import me.justin.parser.ParseResult;
import me.justin.parser.Parser;

/**
 * The activity is its own click, date, time and cancel listener, so every picker and tapped view
 * calls back into this one instance and writes the shared date and time fields.
 */
public class ManuallyAddAccount extends ScaleBaseActivity implements View.OnClickListener,
		TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

	// 用于保存状态的Key
	private static final String TAG = "ManuallyAddAccount";
	private static final String KEY_ORIGINAL_ADD_ACCOUNT = "originalAddAccount";
	private static final String KEY_CURRENT_ADD_ACCOUNT = "currentAddAccount";
	private static final String KEY_TIME_PICKER_BUNDLE = "timePickerBundle";
	private static final String KEY_DATE_PICKER_BUNDLE = "datePickerBundle";

	/**
	 * Chosen by updateTime from the system 12/24-hour setting; with the 12-hour pattern, 14:05
	 * shows as "02:05" followed by the afternoon marker.
	 */
	static final String M12 = "hh:mm aa";
	static final String M24 = "kk:mm";

	sxbTitleBarView mTitleBarView;
	TextView mTimeTextView;
	TextView mDateTextView;
	private ImageView mAccountAddSay;

	private DatePickerDialog mDatePickerDialog;
	private TimePickerDialog mTimePickerDialog;

	private LinearLayout add_account_layout;

	private RadioGroup maccountGroup = null;
	private RadioButton mincomeRadioButton = null;
	private RadioButton mexpandRadioButton = null;

	/**
	 * Set only by a speech result, and copied into a built entry only when it is new, because an
	 * edited entry keeps its original audio fields.
	 */
	private boolean misFileExit = false;
	public String maudioPath = "";

	private boolean isRecordBtnLongClick = false;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private String mtimeString;
	/**
	 * -1 marks an entry that has not been stored yet; it decides insert versus update and whether
	 * the created time is set.
	 */
	private long mId;
	private Alarm.DaysOfWeek mDaysOfWeek;

	/**
	 * Comes from the loaded entry, a speech result or the radio group (1 for income, 2 for
	 * expense), and is copied unchanged into every built entry.
	 */
	private int mtype;
	
	private long mupdated;

	/**
	 * Base for every built entry, so fields with no widget keep their values; also compared with
	 * the edited content to decide the upload flag.
	 */
	private AccountData mOriginalAddAccount;

	protected EditText mAccountNumber;

	protected EditText mAccountContent;
	
	private MyRecognizerDialog mDialog;

	public ManuallyAddAccount() {
		super("SET_ALARM_CONTENT_TEXT_SIZE");
	}

	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

		@Override
		public void onTitleClick() {
		}

		@Override
		public void onBackBtnClick() {
			finish();
		}

		@Override
		public void onSaveBtnClick() {
			try {
				// If building the entry throws, saveAccount sets no result, yet the screen still
				// closes.
				saveAccount(null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			finish();
		}

	};

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the reference keeps onSaveInstanceState from saving a cancelled dialog and lets
		// showTimePicker start fresh.
		mTimePickerDialog = null;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		mDatePickerDialog = null;

		mYear = year;
		// DatePicker months are 0-based but the fields are 1-based: March arrives as 2 and is
		// stored as 3, and showDatePicker subtracts 1 again.
		mMonth = monthOfYear + 1;
		mDay = dayOfMonth;
		updateDate();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mTimePickerDialog = null;
		mHour = hourOfDay;
		mMinute = minute;
		updateTime();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.account_add_say_imageview:
			isRecordBtnLongClick = true;
			recordBthPressed();
			break;
		case R.id.date:
			showDatePicker();
			break;
		case R.id.time:
			showTimePicker();
			break;

		}
	}

	private void updateTime() {
		String s = DateFormat.is24HourFormat(mContext) ? M24 : M12;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY); // get the current hour of
													// day
		int nowMinute = c.get(Calendar.MINUTE);
		c.get(Calendar.SECOND);
		// A picked time not later than now, for example 08:00 when it is 09:30, moves c to the
		// next day; both formats show only hour and minute.
		if (mHour < nowHour || (mHour == nowHour && mMinute <= nowMinute) || (mHour == nowHour && mMinute == nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// Update add Account.
		mtimeString = "";
		if (c != null) {
			mtimeString = (String) DateFormat.format(s, c);
		}
		mTimeTextView.setText(mtimeString);
	}

	private void updateDate() {
		mDateTextView.setText(DateUtil.formatDatetime(mYear, mMonth, mDay));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account);
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.title_account));

		View view = findViewById(R.id.account_content_layout);
		mAccountContent = (EditText) findViewById(R.id.account_content_editText);

		mAccountAddSay = (ImageView) findViewById(R.id.account_add_say_imageview);
		mAccountAddSay.setOnClickListener(this);

		view = findViewById(R.id.accountnumber_linearlayout);
		view.setOnClickListener(this);
		mAccountNumber = (EditText) findViewById(R.id.account_number_editText);

		view = findViewById(R.id.set_income_out_layout);
		view.setOnClickListener(this);

		maccountGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		maccountGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		mincomeRadioButton = (RadioButton) findViewById(R.id.incomeradiobutton);
		mexpandRadioButton = (RadioButton) findViewById(R.id.expandradiobutton);

		view = findViewById(R.id.set_date_time_layout);
		view.setOnClickListener(this);
		mDateTextView = (TextView) findViewById(R.id.date);
		mDateTextView.setOnClickListener(this);
		mTimeTextView = (TextView) findViewById(R.id.time);
		mTimeTextView.setOnClickListener(this);

		Intent i = getIntent();
		// The same extra key is used for the entry placed in every result intent by saveAccount.
		AccountData data = i.getParcelableExtra("account_extra_data");
		if (data == null) {
			data = new AccountData();
		}
		mOriginalAddAccount = data;
		// Must run after the widgets are found, since updatePrefs writes into the edit texts,
		// radio buttons and date and time views.
		updatePrefs(mOriginalAddAccount);

		Button saveButton2 = (Button) findViewById(R.id.btn_user_save2);
		saveButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					saveAccount(null);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				finish();
			}

		});
		add_account_layout = (LinearLayout) findViewById(R.id.add_account_layout);
		scaleFontSize(add_account_layout);
	}

	private void recordBthPressed() {
		Log.d(TAG, "recordBthPressed");

		// A new dialog is built on each press and kept in mDialog so onResult can read its audio
		// save path.
		mDialog = new MyRecognizerDialog(mContext);
		mDialog.setMyRecognizeDialogListener(mdialogcallbackListenr);
		mDialog.show();

	}
	
	MyRecognizerDialog.MyRecognizeDialogListener mdialogcallbackListenr = new MyRecognizerDialog.MyRecognizeDialogListener() {
		
		@Override
		public void onResult(String result) {
			// The audio path is taken whether or not the text parses as an account; unparsed text
			// goes into the content field unchanged.
			ParseResult parserResult = Parser.AccountParser(result);
			maudioPath = mDialog.getAudioSavePath();
			misFileExit = true;
			if(parserResult.isAccount()){
				AccountData data = new AccountData((Account)parserResult.getObject());
				mAccountContent.setText(data.content);
				
				// US symbols force a '.' separator so the text parses back through BigDecimal when
				// saving; 12.5 shows as "12.50".
				DecimalFormat df=new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
				String str = df.format(data.amount);
				mAccountNumber.setText(str); 
				
				// A parsed type that is neither income nor expense leaves both radio buttons as
				// they were, though mtype still takes it.
				if(data.type == AccountData.TYPE_INCOME)
					mincomeRadioButton.setChecked(true);
				else if(data.type == AccountData.TYPE_EXPAND){
					mexpandRadioButton.setChecked(true);
				}
				mtype = data.type;
			}
			
			else
				mAccountContent.setText(result);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_ORIGINAL_ADD_ACCOUNT, mOriginalAddAccount);
		try {
			// The current screen is stored apart from the original, so after restore the original
			// still serves for the content comparison and as copy base.
			outState.putParcelable(KEY_CURRENT_ADD_ACCOUNT, buildAddAccountFromUi());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A showing picker's state is saved and the dialog dismissed; the reference is dropped
		// either way so the recreated activity builds its own.
		if (mTimePickerDialog != null) {
			if (mTimePickerDialog.isShowing()) {
				outState.putParcelable(KEY_TIME_PICKER_BUNDLE, mTimePickerDialog.onSaveInstanceState());
				mTimePickerDialog.dismiss();
			}
			mTimePickerDialog = null;
		}

		if (mDatePickerDialog != null) {
			if (mDatePickerDialog.isShowing()) {
				outState.putParcelable(KEY_DATE_PICKER_BUNDLE, mDatePickerDialog.onSaveInstanceState());
				mDatePickerDialog.dismiss();
			}
			mDatePickerDialog = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		AccountData originalAccount = state.getParcelable(KEY_ORIGINAL_ADD_ACCOUNT);
		if (originalAccount != null) {
			mOriginalAddAccount = originalAccount;
		}
		AccountData currentAccount = state.getParcelable(KEY_CURRENT_ADD_ACCOUNT);
		// updatePrefs also re-reads the intent, so the picked date and time are applied again
		// afterwards from the saved updated time, which the parcel keeps unlike the date fields.
		if (currentAccount != null) {
			// Rebuilds the widgets from the saved snapshot; the lines after it then override the
			// date and time that updatePrefs chose.
			updatePrefs(currentAccount);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(currentAccount.updated);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DATE);
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			updateTime();
			updateDate();
		}

		Bundle b = state.getParcelable(KEY_TIME_PICKER_BUNDLE);
		if (b != null) {
			// showTimePicker first builds the dialog from the restored fields, then the dialog's
			// own saved state sets what the picker shows.
			showTimePicker();
			mTimePickerDialog.onRestoreInstanceState(b);
		}

		Bundle d = state.getParcelable(KEY_DATE_PICKER_BUNDLE);
		if (d != null) {
			showDatePicker();
			mDatePickerDialog.onRestoreInstanceState(d);
		}
	}

	/**
	 * Copies one entry into the widgets and date fields. An amount of exactly 0.0 leaves the
	 * amount field as it was, so a new entry shows it empty.
	 */
	private void updatePrefs(AccountData accountData) {
		mId = accountData.id;
		mAccountContent.setText(accountData.content);
		
		if (accountData.amount != 0.0) {
			DecimalFormat df=new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
			String str = df.format(accountData.amount);
			mAccountNumber.setText(str); 
			
		}
		
		// an edited entry keeps its type (a lend or borrow too) unless 收入 or 支出 is picked
		mtype = accountData.type;
		if (accountData.type == AccountData.TYPE_INCOME)
			mincomeRadioButton.setChecked(true);
			else if(accountData.type == AccountData.TYPE_EXPAND){
				mexpandRadioButton.setChecked(true);
				}
	
		Calendar c;
		
		// A new entry takes its date parts from the entry's own fields; a stored one derives them
		// from its updated timestamp, e.g. a timestamp at 2:30 pm gives hour 14, minute 30.
		if (mId == -1) {
			
		 
			// 添加新帐单的时间
			mYear = accountData.year;
			mMonth = accountData.month;
			mDay = accountData.day;
			mHour = accountData.hour;
			mMinute = accountData.minutes;
			
			c = Calendar.getInstance();
			c.set(Calendar.YEAR, mYear);
			c.set(Calendar.MONTH, mMonth - 1);
			c.set(Calendar.DATE, mDay);
			c.set(Calendar.HOUR, mHour);
			c.set(Calendar.MINUTE, mMinute);
			
			mupdated = c.getTimeInMillis();
		} else {
			mupdated = accountData.updated;
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(mupdated);
			mYear = c1.get(Calendar.YEAR);
			mMonth = c1.get(Calendar.MONTH) + 1;
			mDay = c1.get(Calendar.DATE);
			mHour = c1.get(Calendar.HOUR_OF_DAY);
			mMinute = c1.get(Calendar.MINUTE);
		}

		// Forwarding or saving as an account always starts from the current moment, overriding
		// both branches above.
		Intent i = getIntent();
		String forward = i.getStringExtra("forward");
		String saveType = i.getStringExtra("save");
		if ((forward != null && forward.equalsIgnoreCase("forward_account"))
				|| (saveType != null && saveType.equalsIgnoreCase("save_as_account"))) {
			c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DATE);
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		}
		updateTime();
		updateDate();
	}

	/**
	 * Any earlier time dialog is dismissed before being replaced, so only the newest one stays
	 * open.
	 */
	private void showTimePicker() {
		if (mTimePickerDialog != null) {
			if (mTimePickerDialog.isShowing()) {
				Log.e(TAG, "mTimePickerDialog is already showing.");
				mTimePickerDialog.dismiss();
			} else {
				Log.e(TAG, "mTimePickerDialog is not null");
			}
			mTimePickerDialog.dismiss();
		}
		mTimePickerDialog = new TimePickerDialog(this, this, mHour, mMinute, DateFormat.is24HourFormat(this));
		mTimePickerDialog.setOnCancelListener(this);
		mTimePickerDialog.show();
	}

	private void showDatePicker() {
		if (mDatePickerDialog != null) {
			if (mDatePickerDialog.isShowing()) {
				Log.e(TAG, "mDatePickerDialog is already showing.");
				mDatePickerDialog.dismiss();
			} else {
				Log.e(TAG, "mDatePickerDialog is not null");
			}
			mDatePickerDialog.dismiss();
		}
		Calendar c = Calendar.getInstance();
		// A zero field means no date has been set yet, so today's value is used to give the dialog
		// a valid starting date.
		if (mYear == 0) {
			mYear = c.get(Calendar.YEAR);
		}
		if (mMonth == 0) {
			mMonth = c.get(Calendar.MONTH) + 1;
		}
		if (mDay == 0) {
			mDay = c.get(Calendar.DATE);
		}
		mDatePickerDialog = new DatePickerDialog(this, this, mYear, mMonth - 1, mDay);
		// Its own listener is needed because the activity's onCancel clears only the time dialog.
		mDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDatePickerDialog = null;
			}

		});
		mDatePickerDialog.show();
	}

	/**
	 * Builds the entry to save from a copy of the original plus the fields and widget text; it
	 * reads the widgets but changes no state.
	 */
	protected AccountData buildAddAccountFromUi() throws ParseException {
		AccountData mAddAccount = new AccountData(mOriginalAddAccount);
		
		mAddAccount.id = mId;
		mAddAccount.isFileExit = false;

		mAddAccount.year = mYear;
		mAddAccount.month = mMonth;
		mAddAccount.day = mDay;
		mAddAccount.hour = mHour;
		mAddAccount.minutes = mMinute;
		mAddAccount.daysOfWeek = mDaysOfWeek;
		mAddAccount.timeString = mtimeString;
		mAddAccount.isFileExit = misFileExit;
		mAddAccount.audioPath = maudioPath;

		// The saved instant comes only from the Calendar below, which keeps the current seconds
		// and milliseconds because they are not cleared.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth-1, mDay, mHour, mMinute);
		long millionSeconds = c.getTimeInMillis();// 所选时间的毫秒数

		String targetStr = mAccountContent.getText().toString();
		// Only a stored entry already marked 1 that has changed content becomes 2; a new entry is
		// set to 1 further below.
		if (mId != -1 && !mOriginalAddAccount.content.equals(targetStr) && mOriginalAddAccount.isUpload == 1)
			mAddAccount.isUpload = 2; // 已上传帐单节点且节点内容被改变
		if (!TextUtils.isEmpty(targetStr)) {
			mAddAccount.content = targetStr;
		} else {
			// An empty content field falls back to the screen title, so a saved entry never has
			// empty content.
			mAddAccount.content = getString(R.string.title_account);
		}
		
		// Only a new entry sets created; an edited one keeps the created time copied from the
		// original.
		if(mId == -1){
			mAddAccount.created = millionSeconds;
			mAddAccount.updated = millionSeconds;
		}
		else{
			mAddAccount.updated = millionSeconds;
		}
		
		String amount = mAccountNumber.getText().toString();
		if(!TextUtils.isEmpty(amount))
			try {
				// Rounds half up to two places, e.g. "3.005" becomes 3.01; text such as "abc"
				// throws NumberFormatException and gives 0.0.
				mAddAccount.amount = new BigDecimal(amount).setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();   
			} catch (NumberFormatException e) {
				mAddAccount.amount = 0.0;
			}
		else
			mAddAccount.amount = 0.0;
		
		// For an edited entry this overwrites the audio fields set from the speech dialog above
		// with the original ones.
		if (mId != -1) {
			mAddAccount.audioPath = mOriginalAddAccount.audioPath; // 录音文件地址暂不能编辑
			mAddAccount.isFileExit = mOriginalAddAccount.isFileExit; // 录音存在与否暂不能编辑
		} else {
			mAddAccount.isUpload = 1;
		}

		mAddAccount.type = mtype;

		return mAddAccount;
	}

	/**
	 * A null argument builds the entry from the screen. The result code depends on the intent
	 * extras: 15 when forwarding, 11 when saving as account, otherwise 21. Returns the resulting
	 * id.
	 */
	protected long saveAccount(AccountData accountdata) throws ParseException {
		if (accountdata == null) {
			accountdata = buildAddAccountFromUi();
		}

		Intent i = getIntent();
		String forward = i.getStringExtra("forward");
		String toChatUser = i.getStringExtra("toChatUser");
		String saveType = i.getStringExtra("save");
		if (forward != null && forward.equalsIgnoreCase("forward_account")) {
			Log.v(TAG, "ForwardChatActivity forward_account");
			// The forward path only returns the entry to the caller; nothing is inserted or
			// updated here.
			setResult(15, new Intent().putExtra("account_extra_data", accountdata));
			mId = accountdata.id;
		} else {
			if (saveType != null && saveType.equalsIgnoreCase("save_as_account")) {
				Log.v(TAG, "save_as_account");
				if (toChatUser != null && !toChatUser.isEmpty()) {
					accountdata.from = toChatUser;
					Log.v(TAG, "fromContact" + toChatUser);
				}
				// The result is set before the insert, so the id assigned afterwards is written
				// into the same entry object put in the intent.
				setResult(11, new Intent().putExtra("account_extra_data", accountdata));
				long d = AccountData.insert(this, null, accountdata);
				accountdata.id = d;
				mId = accountdata.id;
			} else {

				if (accountdata.id == -1) {
					// capture the new _ID
					long d = AccountData.insert(this, null, accountdata);
					accountdata.id = d;
					mId = accountdata.id;
				} else {
					// mId takes the update's return value, while the entry keeps its existing id.
					long d = AccountData.update(this, accountdata);
					mId = d;
				}

				Intent mIntent = new Intent();
				mIntent.putExtra("account_extra_data", accountdata);
				setResult(21, mIntent);
			}
		}

		return mId;
	}

	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Compares by view id, so any other checked id leaves mtype unchanged.
			if (mincomeRadioButton.getId() == checkedId) {
				mtype = 1;
			} else if (mexpandRadioButton.getId() == checkedId) {
				mtype = 2;
			}
		}

	}
}
