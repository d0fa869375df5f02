/*
 * A dialog fragment that lets the user pick an hour from 0 to 23, and a minute and second from 0
 * to 59, on three number pickers, each shown with two digits. setArguments seeds the starting
 * values, setContext supplies the context the dialog and its layout are built from, and
 * setOnTimerTimePickedListener sets the receiver of the outcome; all three must be called before
 * the dialog is shown. OK reports the picked values through onTimePicked, and every dismissal,
 * including the one that follows OK, calls onCancelled.
 */
package com.selnedor.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.cyrorel.assistant.R;

import java.text.NumberFormat;
import java.util.Locale;

public class TimerTimePicker extends DialogFragment implements DialogInterface.OnClickListener {

	public static final String TAG = "TimerTimePickerDialog";

	public static final String HOURS_ARGUMENT = "hours_argumrnt";
	
	public static final String MINUTES_ARGUMENT = "minutes_argumrnt";

	public static final String SECONDS_ARGUMENT = "seconds_argumrnt";
	
	/**
	 * Without it onCreateDialog returns null instead of a dialog.
	 */
	private Context context;

	/**
	 * Starting values from setArguments; a key missing from the bundle gives 0.
	 */
	private int hours = 0;
	
	private int minutes = 0;
	
	private int seconds = 0;

	private OnTimerTimePickedListener listener;

	private NumberPicker hourPicker;

	private NumberPicker minutePicker;

	private NumberPicker secondPicker;

	private TimeFormatter twoDigitFormatter = new TimeFormatter();

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// args must not be null, since getInt is called on it directly.
		hours = args.getInt(HOURS_ARGUMENT);
		minutes = args.getInt(MINUTES_ARGUMENT);
		seconds = args.getInt(SECONDS_ARGUMENT);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnTimerTimePickedListener(OnTimerTimePickedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = null;
		if(context != null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(R.string.set_time);
			// Only the positive button is routed to this fragment's onClick; cancel has no handler
			// and just dismisses.
			dialogBuilder.setPositiveButton(R.string.btn_ok, this);
			dialogBuilder.setNegativeButton(com.cyrorel.assistant.R.string.btn_cancel, null);
			dialogBuilder.setView(initPickerView());
			dialog = dialogBuilder.create();
		}
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing focus commits a number still being typed into a picker's text field, so
		// getValue returns it.
		hourPicker.clearFocus();
		minutePicker.clearFocus();
		secondPicker.clearFocus();
		listener.onTimePicked(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener must be set, as it is called here unconditionally.
		listener.onCancelled();
	}

	private View initPickerView() {
		View view = LayoutInflater.from(context).inflate(R.layout.timer_time_picker, null);
		hourPicker = (NumberPicker) view.findViewById(R.id.timer_picker_hours);
		hourPicker.setFormatter(twoDigitFormatter);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setValue(hours);
		minutePicker = (NumberPicker) view.findViewById(R.id.timer_picker_minutes);
		minutePicker.setFormatter(twoDigitFormatter);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minutes);
		secondPicker = (NumberPicker) view.findViewById(R.id.timer_picker_seconds);
		secondPicker.setFormatter(twoDigitFormatter);
		secondPicker.setMinValue(0);
		secondPicker.setMaxValue(59);
		secondPicker.setValue(seconds);
		return view;
	}
	
	/**
	 * These read the pickers, so they are valid only after onCreateDialog has built them.
	 */
	public int getHours() {
		return hourPicker.getValue();
	}
	
	public int getMinutes() {
		return minutePicker.getValue();
	}
	
	public int getSeconds() {
		return secondPicker.getValue();
	}

	private class TimeFormatter implements NumberPicker.Formatter {

		private NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

		public TimeFormatter() {
		}

		@Override
		public String format(int value) {
			// Pads single digits with a locale-formatted zero: 7 gives "0" then "7", i.e. 07,
			// while 45 is formatted as is.
			if(value < 10) {
				return numberFormat.format(0) + numberFormat.format(value);
			} else {
				return numberFormat.format(value);
			}
		}
	}

}
