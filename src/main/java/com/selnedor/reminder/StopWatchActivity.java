/*
 * Edits a countdown alarm, stored with repeatType 6, as hours, minutes and seconds plus a label,
 * with optional voice entry. onCreate reads the alarm passed in the intent extra and, when its
 * repeatType is 6, copies its time, label and upload flag into the fields. The picker listener
 * then keeps mHour, mMinute, mSecond and the summary text in step with the picker. A recognizer
 * result can overwrite the time and label and records the saved audio path. The title bar's save
 * button refuses an all-zero time; otherwise saveAlarm stores the alarm, puts it in the result
 * intent, and the activity finishes.
 */
package com.selnedor.reminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ikovac.timepickerwithseconds.view.TimePicker;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.widget.MyRecognizerDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.Calendar;

import me.justin.parser.ParseResult;
import me.justin.parser.Parser;

public class StopWatchActivity extends ScaleBaseActivity implements View.OnClickListener,
		TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener,
		DialogInterface.OnCancelListener {
	private static final String TAG = "StopWatchActivity";
	sxbTitleBarView mTitleBarView;
	TextView mTimeTextView;
	EditText mLabelEditText;
	private TimePicker mTimePicker;
	int mHour = 0;
	int mMinute = 0;
	int mSecond = 0;
	String mLabel = null;
	/**
	 * Upload flag of the alarm being edited; saveAlarm turns a label change into isUpload 2 only
	 * when this is 1.
	 */
	int mIsOldUpload = 0;
	private ImageView mRemindSayImageView;
	private MyRecognizerDialog mDialog;
	Alarm orginalAlarm;

	/**
	 * Set by a voice result; a new alarm saved afterwards takes maudioPath as its fileName
	 * together with this flag.
	 */
	private boolean misFileExit = false;
	public String maudioPath = "";
	/**
	 * Id of the edited alarm; saveAlarm treats -1 as not yet stored and adds instead of updating.
	 */
	Long mId;

	private boolean isRecordBtnClick = false;

	TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
			long time = (hourOfDay * 60 * 60 + minute * 60 + seconds) * 1000;
			Calendar c = Calendar.getInstance();
			Log.v(TAG, "getTimeInMillis:" + c.getTimeInMillis());
			// The picker's values become the fields saveAlarm reads, so a save uses whatever the
			// picker last reported.
			mHour = hourOfDay;
			mMinute = minute;
			mSecond = seconds;
			Log.v(TAG, "hourOfDay:" + hourOfDay);
			Log.v(TAG, "minute:" + minute);
			updateTime();
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.stopwatch);
		isRecordBtnClick = true;
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.add_stopwatch));

		mTimeTextView = (TextView) findViewById(R.id.time_summ);
		mLabelEditText = (EditText) findViewById(R.id.label);
		mRemindSayImageView = (ImageView) findViewById(R.id.remind_say_imageview);
		mRemindSayImageView.setOnClickListener(this);
		Alarm alarm = getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
		// With no extra a fresh Alarm is used. An alarm of another repeatType leaves the fields at
		// zero and the label null, yet its id and object are still kept, so a save writes this
		// screen's values under that id as repeatType 6.
		if (alarm == null) {
			alarm = new Alarm();
		} else if (alarm.repeatType == 6) {
			mHour = alarm.hour;
			mMinute = alarm.minutes;
			mSecond = alarm.second;
			mLabel = alarm.label;
			mIsOldUpload = alarm.isUpload;
		} else {
			Log.e(TAG, "wrong type");
		}
		mId = alarm.id;
		orginalAlarm = alarm;
		if (mLabel != null) {
			mLabelEditText.setText(mLabel);
		}
		mTimePicker = (TimePicker) findViewById(R.id.time_picker);
		// Both depend on the lookups above: updateTime writes mTimeTextView, and updateView fills
		// mTimePicker and attaches the listener.
		updateTime();
		updateView();
		super.initScaleFontSize();
	}

	private void updateView() {
		if (mHour == 0 && mMinute == 0 && mSecond == 0) {
		}
		mTimePicker.setCurrentHour(mHour);
		mTimePicker.setCurrentMinute(mMinute);
		mTimePicker.setCurrentSecond(mSecond);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
	}

	private void updateTime() {
		// Two-digit fields, e.g. 1 h 5 min 9 s gives 01:05:09.
		String ft = String.format("%02d:%02d:%02d", mHour, mMinute, mSecond);
		mTimeTextView.setText(ft);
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
			Log.v(TAG, "onSaveBtnClick");
			// An all-zero countdown is refused with a long toast (duration 1 is
			// Toast.LENGTH_LONG), and the screen stays open.
			if (mHour == 0 && mMinute == 0 && mSecond == 0) {
				Toast toast = Toast.makeText(mContext, "倒计时时间不能为0", 1);
				ToastMaster.setToast(toast);
				toast.show();
				return;
			} else {
				// The returned time is not used; only the stored alarm and the result intent
				// matter here.
				saveAlarm(null);
				finish();
			}
		}

	};

	/**
	 * Always builds a fresh Alarm from the fields, so values not copied below are lost on update;
	 * a new alarm takes the recorded audio, while an update brings fileName, remoteId and
	 * isFileExit back from orginalAlarm.
	 */
	private long saveAlarm(Alarm alarm) {
		if (alarm == null) {
			alarm = new Alarm();
		}
		alarm.id = mId;
		alarm.hour = mHour;
		alarm.minutes = mMinute;
		alarm.second = mSecond;
		alarm.label = mLabelEditText.getText().toString();
		// An empty label falls back to the stopwatch string resource.
		if (alarm.label.length() == 0) {
			alarm.label = getResources().getString(R.string.stopwatch);
		}
		alarm.repeatType = 6;

		// Example: an alarm labelled Tea with isUpload 1, saved as Coffee, gets 2. A new alarm has
		// mLabel null and gets 1, as does an unchanged label.
		if (mLabel != null && !mLabel.equals(alarm.label) && mIsOldUpload == 1) {
			alarm.isUpload = 2;
		} else {
			alarm.isUpload = 1;
		}

		alarm.fileName = maudioPath;
		alarm.isFileExit = misFileExit;
		long time;
		// -1 marks an alarm not yet stored: it is added, and its id is read back into mId so a
		// second save from this screen takes the update path.
		if (alarm.id == -1L) {
			time = Alarms.addAlarm(this, alarm);
			mId = alarm.id;
		} else {
			alarm.fileName = orginalAlarm.fileName;
			alarm.remoteId = orginalAlarm.remoteId;
			alarm.isFileExit = orginalAlarm.isFileExit;
			// The update path recomputes alarm.time from the new fields before setAlarm.
			alarm.time = Alarms.caculateTimeForEnable(alarm);
			time = Alarms.setAlarm(this, alarm);

		}
		Intent mIntent = new Intent();
		mIntent.putExtra("com.selnedor.intent.extra.alarm", alarm);
		// Result code 1 carries the saved alarm back under the same extra key the screen was
		// opened with.
		setResult(1, mIntent);
		return time;

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {

	}

	@Override
	public void onTimeSet(android.widget.TimePicker view, int hourOfDay,
						  int minute) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// The voice button opens a new recognizer dialog on every press.
			case R.id.remind_say_imageview:
				recordBthPressed();
				isRecordBtnClick = false;
				break;
			default:
				break;
		}

	}

	MyRecognizerDialog.MyRecognizeDialogListener mdialogcallbackListenr = new MyRecognizerDialog.MyRecognizeDialogListener() {

		@Override
		public void onResult(String result) {
			// A parse of type 1 carries a parsed alarm, converted through the Alarm constructor.
			// Any other type keeps the current time and uses the raw recognized text as the label.
			ParseResult result1 = Parser.RemindParser(result);
			if(result1.getType() == 1){
				Alarm alarm = new Alarm((com.sxb.parase.data.Alarm)result1.getObject());
				// mId, mLabel and mIsOldUpload keep the edited alarm's own values, so the next save
				// still updates it and sees a changed label.
				if (alarm.repeatType == 6) {
					mHour = alarm.hour;
					mMinute = alarm.minutes;
					mSecond = alarm.second;
				} else {
					Log.e(TAG, "wrong type");
				}
				mLabelEditText.setText(alarm.label);
				// The audio path is taken in both branches from mDialog, the dialog that delivered
				// this result.
				maudioPath = mDialog.getAudioSavePath();
				misFileExit = true;
				// Refresh the summary and picker with the recognized time; updateView also
				// re-registers the picker listener.
				updateTime();
				updateView();
			}else{
				maudioPath = mDialog.getAudioSavePath();
				misFileExit = true;
				mLabelEditText.setText(result);
			}

		}
	};

	private void recordBthPressed() {
		Log.d(TAG, "recordBthPressed");
		// mDialog is replaced on every press and read back in onResult for its audio path.
		mDialog = new MyRecognizerDialog(mContext);
		mDialog.setMyRecognizeDialogListener(mdialogcallbackListenr);
		mDialog.show();
	}

}
