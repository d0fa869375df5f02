/*
 * Fragment form of the countdown editor: it edits a repeatType 6 alarm as hours, minutes, seconds
 * and a label, without voice input. onCreate reads the alarm from the host activity's intent
 * before any view exists, so initLayout, run from onCreateView, can fill the label, summary and
 * picker from the copied fields. Picker changes update the fields, the summary text and whether
 * the save button is enabled. The save button stores the alarm through saveAlarm, sets the host's
 * result and finishes the host; revert just finishes it.
 */
package com.selnedor.reminder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ikovac.timepickerwithseconds.view.TimePicker;
import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.Calendar;

public class StopWatchFragment extends ScaleBaseFragment {
	private static final String TAG = "StopWatchFragment";
	TextView mTimeTextView;
	EditText mLabelEditText;
	Button mSaveBtn;
	Button mSetTimeBtn;
	private TimePicker mTimePicker;
	int mHour = 0;
	int mMinute = 0;
	int mSecond = 0;
	String mLabel = null;
	int mIsOldUpload = 0;
	Alarm orginalAlarm;

	/**
	 * -1 marks an unsaved alarm: initLayout hides the delete button, and saveAlarm adds rather
	 * than updates.
	 */
	Long mId;


	private View mRootView;

	TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
			long time = (hourOfDay * 60 * 60 + minute * 60 + seconds) * 1000;
			Calendar c = Calendar.getInstance();
			Log.v(TAG, "getTimeInMillis:" + c.getTimeInMillis());
			mHour = hourOfDay;
			mMinute = minute;
			mSecond = seconds;
			Log.v(TAG, "hourOfDay:" + hourOfDay);
			Log.v(TAG, "minute:" + minute);
			updateTime();
			// Example: moving from 00:00:00 to 00:00:01 enables the save button; returning to all
			// zeros disables it again.
			mSaveBtn.setEnabled(!(mHour == 0 && mMinute == 0 && mSecond == 0));
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm comes from the host activity's intent extra, not fragment arguments. A missing
		// extra gives a fresh Alarm, while another repeatType leaves the fields at zero but keeps
		// that alarm's id.
		Alarm alarm = getActivity().getIntent().getParcelableExtra("com.selnedor.intent.extra.alarm");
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.stopwatch, container, false);
		// The fragment lifecycle runs onCreate before onCreateView, so the fields initLayout reads
		// are already copied from the alarm.
		initLayout(mRootView);
		super.initScaleFontSize(mRootView);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initLayout(View rootView) {
		Log.v(TAG, "initLayout");
		mTimeTextView = (TextView) rootView.findViewById(R.id.time_summ);
		mLabelEditText = (EditText) rootView.findViewById(R.id.label);
		if (mLabel != null) {
			mLabelEditText.setText(mLabel);
		}
		// Safe to call now that mTimeTextView has been found.
		updateTime();
		mSetTimeBtn = (Button) rootView.findViewById(R.id.btn_set_time);
		mSetTimeBtn.setOnClickListener(mOnClickListener);
		mSaveBtn = (Button) rootView.findViewById(R.id.alarm_save);
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "mSaveBtn");
				// This button saves without the zero check in onSaveBtnClick; it depends on
				// updateView and the picker listener keeping it disabled at 00:00:00.
				saveAlarm(null);
				getActivity().finish();
			}
		});
		Button revert = (Button) rootView.findViewById(R.id.alarm_revert);
		revert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "revert");
				getActivity().finish();
			}
		});
		Button b = (Button) rootView.findViewById(R.id.alarm_delete);
		// Hidden and disabled while mId is -1.
		if (mId == -1L) {
			b.setEnabled(false);
			b.setVisibility(View.GONE);
		} else {
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		mTimePicker = (TimePicker) rootView.findViewById(R.id.time_picker);
		// updateView reads both mSaveBtn and mTimePicker, so it must follow both lookups above.
		updateView();
	}

	private void updateView() {
		// The save button is enabled only for a non-zero time, and this check runs here and
		// again whenever the picker time changes.
		if (mHour == 0 && mMinute == 0 && mSecond == 0) {
			mSaveBtn.setEnabled(false);
		} else {
			mSaveBtn.setEnabled(true);
		}
		// Seeding the picker from the fields before attaching the listener keeps the shown time
		// and mHour, mMinute, mSecond the same.
		mTimePicker.setCurrentHour(mHour);
		mTimePicker.setCurrentMinute(mMinute);
		mTimePicker.setCurrentSecond(mSecond);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
	}

	private void updateTime() {
		// Two-digit fields, e.g. 10 h 0 min 30 s gives 10:00:30.
		String ft = String.format("%02d:%02d:%02d", mHour, mMinute, mSecond);
		mTimeTextView.setText(ft);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_set_time:
				break;
			default:
				break;
			}
		}
	};

	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

		@Override
		public void onTitleClick() {
		}

		@Override
		public void onBackBtnClick() {
			getActivity().finish();
		}

		@Override
		public void onSaveBtnClick() {
			Log.v(TAG, "onSaveBtnClick");
			// An all-zero countdown is refused with a long toast, and the host stays open.
			if (mHour == 0 && mMinute == 0 && mSecond == 0) {
				Toast toast = Toast.makeText(mContext, "倒计时时间不能为0", 1);
				ToastMaster.setToast(toast);
				toast.show();
				return;
			} else {
				saveAlarm(null);
				getActivity().finish();
			}
		}

	};

	/**
	 * Builds a fresh Alarm from the fields, so only the values set here are stored. On update,
	 * fileName, remoteId and isFileExit are also brought back from orginalAlarm; a new alarm has
	 * none of these set here.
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
			alarm.label = getActivity().getResources().getString(R.string.stopwatch);
		}
		alarm.repeatType = 6;

		// Example: an uploaded alarm (isUpload 1) whose label changes from Run to Walk is saved
		// with 2. A new alarm, or one with an unchanged label, gets 1.
		if (mLabel != null && !mLabel.equals(alarm.label) && mIsOldUpload == 1) {
			alarm.isUpload = 2;
		} else {
			alarm.isUpload = 1;
		}

		long time;
		if (alarm.id == -1L) {
			time = Alarms.addAlarm(getActivity(), alarm);
			// The id is read back so a repeated save takes the update path.
			mId = alarm.id;
		} else {
			alarm.fileName = orginalAlarm.fileName;
			alarm.remoteId = orginalAlarm.remoteId;
			alarm.isFileExit = orginalAlarm.isFileExit;
			// Recompute alarm.time for the updated fields before setAlarm.
			alarm.time = Alarms.caculateTimeForEnable(alarm);
			time = Alarms.setAlarm(getActivity(), alarm);

		}
		Intent mIntent = new Intent();
		mIntent.putExtra("com.selnedor.intent.extra.alarm", alarm);
		// Result code 1 carries the saved alarm back under the same extra key.
		getActivity().setResult(1, mIntent);
		return time;

	}

	private void deleteAlarm() {
		// Asks for confirmation: OK finishes the host activity, and cancel only closes the dialog.
		new AlertDialog.Builder(getActivity())
		        .setTitle(getString(R.string.delete_alarm))
		        .setMessage(getString(R.string.delete_alarm_confirm))
		        .setPositiveButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface d, int w) {
		                    	getActivity().finish();
		                    }
		                })
		        .setNegativeButton(android.R.string.cancel, null).show();
	}
}
