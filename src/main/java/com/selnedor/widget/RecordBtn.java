/*
 * Provides a button that records speech while it is held after a long press. performLongClick
 * opens a fresh MyRecognizerDialog, and lifting or canceling the touch stops recording and
 * restores the button's look. The recognized text is parsed using the listener's preferred type,
 * wrapped in a HomeListItem that carries the recording path, and passed to OnRecordButtonListener.
 * The listener must be set before a long press, because the result callback calls it directly.
 */
package com.selnedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.reminder.Alarm;
import com.selnedor.ui.HomeListItem;
import com.selnedor.util.RecordLog;
import com.cyrorel.assistant.R;
import com.sxb.parase.data.Account;
import com.sxb.parase.data.Memo;

import me.justin.parser.ParseResult;
import me.justin.parser.Parser;

public class RecordBtn extends Button {
	private final String TAG = "RecordBtn";
	/**
	 * Only a long press on a visible button sets this flag, so a plain tap that lifts neither
	 * stops recording nor restyles the button.
	 */
	private boolean isRecordBtnLongClick = false;
	private MyRecognizerDialog mDialog;
	private Context mContext;
	OnRecordButtonListener mListener;

	public interface OnRecordButtonListener {
		public int preferType();

		public void onResult(HomeListItem item);
	}

	public RecordBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setLongClickable(true);
		initDate(context);
	}

	public RecordBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLongClickable(true);
		initDate(context);
	}

	public RecordBtn(Context context) {
		super(context);
		this.setLongClickable(true);
		initDate(context);
	}

	public void initDate(Context context) {
		mContext = context;

	}

	public void setRecordButtonListener(OnRecordButtonListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window dismisses the dialog and removes any pending delayed dismiss.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean performLongClick() {
		// The super call runs first so long-click listeners still fire; recording starts only when
		// the button is visible.
		boolean result = super.performLongClick();
		if (this.getVisibility() == View.VISIBLE) {

			isRecordBtnLongClick = true;
			recordBthPressed();
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The event is dispatched first and its action inspected afterwards; the return value
		// passes through unchanged.
		boolean result = super.dispatchTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			if (isRecordBtnLongClick) {
				mDialog.stopRecord();
				isRecordBtnLongClick = false;
				recordBtnReleased();
			}
			Log.i(TAG, "onTouch ACTION_CANCEL");
			break;
		case MotionEvent.ACTION_UP:
			RecordLog.e(TAG, "onTouch ACTION_UP");
			if (isRecordBtnLongClick) {
				if (mDialog != null) {
					mDialog.stopRecord();
				}
				isRecordBtnLongClick = false;
				recordBtnReleased();
			}
			break;
		default:
			break;
		}
		return result;
	}

	private void recordBthPressed() {
		Log.d(TAG, "recordBthPressed");
		// Any earlier dialog is dismissed and replaced, so each long press gets a fresh recognizer
		// and only one dialog is showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new MyRecognizerDialog(mContext);
		mDialog.setMyRecognizeDialogListener(mdialogcallbackListenr);
		mDialog.show();
		this.setBackgroundColor(getResources().getColor(R.color.bottom_bar_normal_bg1));
		this.setText(R.string.record_btn_release_tip);
	}

	private void recordBtnReleased() {
		// The color set first is then replaced by the selector drawable, which brings back the
		// normal state-dependent background.
		this.setBackgroundColor(getResources().getColor(R.color.top_bar_select_bg));
		this.setBackgroundResource(R.drawable.common_button_bg_selector);
		this.setText(R.string.record_btn_tip);
	}

	MyRecognizerDialog.MyRecognizeDialogListener mdialogcallbackListenr = new MyRecognizerDialog.MyRecognizeDialogListener() {

		@Override
		public void onResult(String recFullString) {
			// preferType is read again for each result and passed to the parser together with the
			// text.
			int prefer = mListener.preferType();
			ParseResult result = Parser.paraseContent(recFullString, prefer);
			RecordLog.d(TAG, "" + result.getType());
			String recordFilePath = mDialog.getAudioSavePath();
			HomeListItem item = new HomeListItem();
			// parser result types map onto home list item types
			switch (result.getType()) {
			// Parser type 1 becomes item type 7 holding an Alarm, 5 becomes 6 holding MemoData,
			// and 6 becomes 3 holding AccountData; each one records the audio path.
			case 1:
				item.setType(7);
				Alarm alarm = new Alarm((com.sxb.parase.data.Alarm) result.getObject());
				alarm.fileName = recordFilePath;
				item.setValue(alarm);
				break;
			case 5:
				item.setType(6);
				MemoData memoData = new MemoData((Memo) result.getObject());
				memoData.audioPath = recordFilePath;
				item.setValue(memoData);
				break;
			case 6:
				item.setType(3);
				AccountData accountData = new AccountData((Account) result.getObject());
				accountData.audioPath = recordFilePath;
				item.setValue(accountData);
				break;
			// Other parser types still reach onResult with an item on which neither setType nor
			// setValue was called.
			default:
				break;
			}
			mListener.onResult(item);
		}
	};

}
