// Stand-in for the TimePickerWithSeconds library view com.ikovac.timepickerwithseconds.view.TimePicker:
// a time picker with hours, minutes and seconds, made of three NumberPickers side by side.
package com.ikovac.timepickerwithseconds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Builds three pickers starting at 0 and reports every change, whether from the user or a setter,
 * as the full hour, minute and second. In 12-hour view only the hour labels change, with no AM/PM
 * marker, so hours 1 and 13 both show 1.
 */
public class TimePicker extends LinearLayout {

	/** Told each time the hour, minute or second changes. */
	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	/** In 12-hour view hour 0 and 12 show as 12, the others as hour modulo 12. */
	private static final NumberPicker.Formatter TWELVE_HOUR = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			int hour = value % 12;
			return String.valueOf(hour == 0 ? 12 : hour);
		}
	};

	private final NumberPicker mHourPicker;
	private final NumberPicker mMinutePicker;
	private final NumberPicker mSecondPicker;
	private OnTimeChangedListener mOnTimeChangedListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mHourPicker = addPicker(context, 23);
		mMinutePicker = addPicker(context, 59);
		mSecondPicker = addPicker(context, 59);
		setIs24HourView(false);
	}

	private NumberPicker addPicker(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(TWO_DIGITS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onTimeChanged();
			}
		});
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	public void setIs24HourView(boolean is24HourView) {
		mHourPicker.setFormatter(is24HourView ? TWO_DIGITS : TWELVE_HOUR);
		mHourPicker.invalidate();
	}

	public void setCurrentHour(int hourOfDay) {
		setValue(mHourPicker, hourOfDay);
	}

	public void setCurrentMinute(int minute) {
		setValue(mMinutePicker, minute);
	}

	public void setCurrentSecond(int second) {
		setValue(mSecondPicker, second);
	}

	public int getCurrentHour() {
		return mHourPicker.getValue();
	}

	public int getCurrentMinute() {
		return mMinutePicker.getValue();
	}

	public int getCurrentSecond() {
		return mSecondPicker.getValue();
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mOnTimeChangedListener = listener;
	}

	/** Sets a picker; like the platform TimePicker, a change is reported to the listener. */
	private void setValue(NumberPicker picker, int value) {
		if (picker.getValue() != value) {
			// NumberPicker.setValue does not call its change listener, so the change is reported
			// by hand.
			picker.setValue(value);
			onTimeChanged();
		}
	}

	private void onTimeChanged() {
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(),
					getCurrentSecond());
		}
	}
}
