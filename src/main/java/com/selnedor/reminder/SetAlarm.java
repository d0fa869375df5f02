/*
 * Drives the reminder form. onCreate turns the extra into mOriginalAlarm, builds seven weekday
 * boxes and fills the widgets through showAlarm. The repeat spinner and time picker then keep
 * mRepeatType and mInterval current, and updateVisibility shows the date picker or weekday row for
 * the chosen type. On save, buildAlarmFromUi lays the form over the kept fields of mOriginalAlarm,
 * and onSave refuses a zero interval or a past time. It then either hands the alarm back unsaved
 * or stores it through saveAlarm.
 */
package com.selnedor.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ikovac.timepickerwithseconds.view.TimePicker;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.util.TimeUtil;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.Calendar;

/**
 * The reminder form: text, on/off, repeat type (0 once, 1 daily, 2 weekly, 3 monthly, 4 yearly,
 * 5 interval, 6 countdown), date, weekdays and a time with seconds (for interval and countdown the
 * time is the length). Extras: the alarm to edit or to start from (an Alarm, or an AlarmInfo from
 * the v2 forward screens), "remind" = "forward_record_remind_others" to only hand the reminder back
 * unsaved, and "toChatUser" (or, from a chat message, "intent.extra.tochatusername") for its
 * recipient. Save returns result 1 with the alarm.
 */
public class SetAlarm extends ScaleBaseActivity {
	private static final String TAG = "SetAlarm";

	protected EditText mLabel;
	protected CompoundButton mOnOffToggle;
	/**
	 * Equals the spinner position, so the spinner entries must stay in the order of the repeat
	 * type numbers.
	 */
	protected int mRepeatType;
	/** The picked length in milliseconds; the interval of repeat type 5. */
	protected long mInterval;

	private Spinner mRepeatSpinner;
	private DatePicker mDatePicker;
	private LinearLayout mWeekLayout;
	private final CheckBox[] mWeekBoxes = new CheckBox[7];
	private TimePicker mTimePicker;

	/**
	 * The extra as received, kept so a forward-only save can return the same type it was given.
	 */
	private Parcelable mExtra;
	private Alarm mOriginalAlarm;
	private boolean mForwardOnly;
	private String mToChatUser;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(getContentViewId());

		Intent intent = getIntent();
		mExtra = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
		if (mExtra instanceof AlarmInfo) {
			// An AlarmInfo is converted with ReminderScheduler.toAlarm, so the rest of the form
			// handles only Alarm.
			mOriginalAlarm = ReminderScheduler.toAlarm((AlarmInfo) mExtra);
		} else if (mExtra instanceof Alarm) {
			mOriginalAlarm = (Alarm) mExtra;
		} else {
			mOriginalAlarm = new Alarm();
		}
		mForwardOnly = "forward_record_remind_others".equals(intent.getStringExtra("remind"));
		// hasExtra is tested rather than the value, so a "toChatUser" extra that is present but
		// null still wins over the chat extra.
		mToChatUser = intent.hasExtra("toChatUser") ? intent.getStringExtra("toChatUser")
				: intent.getStringExtra(SetAlarmForChat.CHAT_TO_USER_NAME_INTENT_EXTRA);

		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.reminders_set_alarm_title);
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onBackBtnClick() {
				finish();
			}

			@Override
			public void onSaveBtnClick() {
				onSave();
			}
		});

		mLabel = (EditText) findViewById(R.id.label);
		mOnOffToggle = (CompoundButton) findViewById(R.id.alarm_on_off);
		mRepeatSpinner = (Spinner) findViewById(R.id.repeat_type);
		mDatePicker = (DatePicker) findViewById(R.id.date_picker);
		mWeekLayout = (LinearLayout) findViewById(R.id.week_days);
		mTimePicker = (TimePicker) findViewById(R.id.time_picker);
		mTimePicker.setIs24HourView(true);
		String[] days = getResources().getStringArray(R.array.reminders_week_items);
		// Boxes are added in the string array's order, and box i stands for bit 1 << i of
		// daysOfWeek, so the array must list the days in that same order.
		for (int i = 0; i < 7; i++) {
			CheckBox box = new CheckBox(this);
			box.setText(days[i]);
			mWeekLayout.addView(box);
			mWeekBoxes[i] = box;
		}

		showAlarm(mOriginalAlarm);

		mRepeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mRepeatType = position;
				updateVisibility();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
				// Every time change refreshes mInterval from the picker's hour, minute and second.
				mInterval = TimeUtil.getMilliSecond(hourOfDay, minute, seconds);
			}
		});
		initScaleFontSize();
	}

	protected int getContentViewId() {
		return R.layout.set_alarm;
	}

	private void showAlarm(Alarm alarm) {
		Calendar now = Calendar.getInstance();
		mLabel.setText(alarm.label);
		mOnOffToggle.setChecked(alarm.enabled);
		mRepeatType = alarm.repeatType;
		mRepeatSpinner.setSelection(mRepeatType);
		// Zero date fields fall back to today. The stored month is 1-based while DatePicker months
		// are 0-based, so a stored 3 shows as picker month 2.
		mDatePicker.updateDate(alarm.year != 0 ? alarm.year : now.get(Calendar.YEAR),
				alarm.month != 0 ? alarm.month - 1 : now.get(Calendar.MONTH),
				alarm.day != 0 ? alarm.day : now.get(Calendar.DAY_OF_MONTH));
		for (int i = 0; i < 7; i++) {
			// Box i is checked when bit i of the coded mask is set; a coded value of 5 (binary
			// 101) checks boxes 0 and 2.
			mWeekBoxes[i].setChecked((alarm.daysOfWeek.getCoded() & (1 << i)) != 0);
		}
		int hour = alarm.hour;
		int minute = alarm.minutes;
		int second = alarm.second;
		if (mRepeatType == 5) {
			// The picker shows the interval as h:m:s.
			hour = (int) (alarm.interval / (60 * 60 * 1000));
			minute = (int) (alarm.interval / (60 * 1000) % 60);
			second = (int) (alarm.interval / 1000 % 60);
		} else if (alarm.id == -1 && mRepeatType != 6 && hour == 0 && minute == 0 && second == 0) {
			// A new reminder starts at the current time.
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
		}
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
		mTimePicker.setCurrentSecond(second);
		// Set from the shown time, so a save without touching the picker still has a length.
		mInterval = TimeUtil.getMilliSecond(hour, minute, second);
		updateVisibility();
	}

	private void updateVisibility() {
		// Dates show only for once, monthly and yearly, and weekdays only for weekly; daily,
		// interval and countdown show just the time.
		boolean dated = mRepeatType == 0 || mRepeatType == 3 || mRepeatType == 4;
		mDatePicker.setVisibility(dated ? View.VISIBLE : View.GONE);
		mWeekLayout.setVisibility(mRepeatType == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The alarm the form shows, keeping the row id, server id, file and contacts of the alarm it
	 * was opened with.
	 */
	protected Alarm buildAlarmFromUi() {
		Alarm alarm = new Alarm();
		// The kept id decides in saveAlarm between an insert (-1) and an update.
		alarm.id = mOriginalAlarm.id;
		alarm.remoteId = mOriginalAlarm.remoteId;
		alarm.server_time = mOriginalAlarm.server_time;
		alarm.created = mOriginalAlarm.created;
		alarm.isUpload = mOriginalAlarm.isUpload;
		alarm.recordId = mOriginalAlarm.recordId;
		alarm.fileName = mOriginalAlarm.fileName;
		alarm.isFileExit = mOriginalAlarm.isFileExit;
		alarm.alert = mOriginalAlarm.alert;
		alarm.vibrate = mOriginalAlarm.vibrate;
		alarm.fromContact = mOriginalAlarm.fromContact;
		alarm.to = mOriginalAlarm.to;
		// A recipient passed to the screen replaces the stored one; an empty one keeps the stored
		// one.
		if (!TextUtils.isEmpty(mToChatUser)) {
			alarm.to = mToChatUser;
		}
		alarm.label = mLabel.getText().toString();
		alarm.enabled = mOnOffToggle.isChecked();

		// Read from the spinner again, so the saved type matches the selection even if no
		// selection event arrived.
		mRepeatType = mRepeatSpinner.getSelectedItemPosition();
		alarm.repeatType = mRepeatType;
		alarm.hour = mTimePicker.getCurrentHour();
		alarm.minutes = mTimePicker.getCurrentMinute();
		alarm.second = mTimePicker.getCurrentSecond();
		mInterval = TimeUtil.getMilliSecond(alarm.hour, alarm.minutes, alarm.second);
		// Only the fields the type uses are set; the rest stay as a new Alarm has them. A monthly
		// alarm, for example, gets only its day from the picker, and daysOfWeek is filled only for
		// weekly.
		switch (mRepeatType) {
		case 0:
			alarm.year = mDatePicker.getYear();
			alarm.month = mDatePicker.getMonth() + 1;
			alarm.day = mDatePicker.getDayOfMonth();
			break;
		case 2:
			for (int i = 0; i < 7; i++) {
				alarm.daysOfWeek.set(i, mWeekBoxes[i].isChecked());
			}
			break;
		case 3:
			alarm.day = mDatePicker.getDayOfMonth();
			break;
		case 4:
			alarm.month = mDatePicker.getMonth() + 1;
			alarm.day = mDatePicker.getDayOfMonth();
			break;
		case 5:
			alarm.interval = mInterval;
			break;
		default:
			break;
		}
		return alarm;
	}

	/**
	 * Inserts a new alarm or updates the one being edited, and schedules it. Returns the time it
	 * rings next.
	 */
	protected long saveAlarm(Alarm alarm) {
		long time;
		if (alarm.id == -1) {
			time = Alarms.addAlarm(this, alarm);
		} else {
			// Countdown and interval alarms count from now again.
			alarm.time = Alarms.caculateTimeForEnable(alarm);
			time = Alarms.setAlarm(this, alarm);
		}
		return time;
	}

	public static void popAlarmSetToast(android.content.Context context, long timeInMillis) {
		ToastAlarmTime.popAlarmSetToast(context, timeInMillis);
	}

	private void toast(int resId) {
		Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
		// Registering with ToastMaster cancels the previous reminder toast, so messages do not
		// pile up.
		ToastMaster.setToast(toast);
		toast.show();
	}

	private void onSave() {
		Alarm alarm = buildAlarmFromUi();
		// A zero interval is refused before the time check, and the screen stays open.
		if (alarm.repeatType == 5 && alarm.interval == 0) {
			toast(R.string.reminders_interval_zero);
			return;
		}
		long time = Alarms.caculateTimeForEnable(alarm);
		// A computed ring time that is not later than now is refused, and the form stays open.
		if (time <= System.currentTimeMillis()) {
			toast(R.string.reminders_time_expired);
			return;
		}
		Intent data = new Intent();
		if (mForwardOnly) {
			// The forward screen sends it; the caller gets back the type it passed in.
			if (mExtra instanceof AlarmInfo) {
				data.putExtra(Alarms.ALARM_INTENT_EXTRA, ReminderScheduler.toInfo(alarm));
			} else {
				data.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
			}
			// Result code 1 is used on both paths; in forward-only mode nothing is stored or
			// scheduled.
			setResult(1, data);
			finish();
			return;
		}
		time = saveAlarm(alarm);
		// The confirmation toast shows only for enabled alarms and uses the time that saveAlarm
		// returned.
		if (alarm.enabled) {
			popAlarmSetToast(mContext, time);
		}
		data.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		setResult(1, data);
		finish();
	}
}
