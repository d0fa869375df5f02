/*
 * Creates or edits a memo held as MemoData. It starts from the "memo_extra_data" extra, or a fresh
 * MemoData when none is given, and shows its content in an edit text. The voice button opens a
 * recognizer dialog; its result replaces the text and records the audio path and whether that file
 * exists. On save, buildAddMemoFromUi merges the UI state into a copy of the original. saveMemo
 * then either only returns it as a result, or also inserts or updates it, depending on the
 * intent's "forward" and "save" extras. Original and current memos are saved and restored across
 * recreation.
 */
package com.selnedor.memo;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.data.MemoData;
import com.selnedor.util.FileUtil;
import com.selnedor.util.RecordLog;
import com.selnedor.widget.MyRecognizerDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.text.ParseException;

public class AddEditMemo extends ScaleBaseActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener,
DatePickerDialog.OnDateSetListener,DialogInterface.OnCancelListener{

	private static final String KEY_CURRENT_ADD_MEMO = "currentAddMemo";
	private static final String KEY_ORIGINAL_ADD_MEMO = "originalAddMemo";
	private static final String TAG = "AddEditMemo";

	protected EditText mMemoContent;
	private MemoData mOriginalAddMemo;
	private MyRecognizerDialog mDialog;
	/**
	 * Id of the memo being edited. The code treats -1 as a memo not yet stored.
	 */
	private long mId;
	private ImageView mMemoAddSay;

	private boolean misFileExit = false;
	public String maudioPath = "";
	/**
	 * Set when the voice button is clicked. dispatchTouchEvent uses it on the next finger-up or
	 * cancel to stop the recording, then clears it.
	 */
	private boolean isRecordBtnLongClick = false;

	public AddEditMemo() {
		super("SET_ALARM_CONTENT_TEXT_SIZE");
	}

	sxbTitleBarView mTitleBarView;

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

		@Override
		public void onSaveBtnClick() {
			// A ParseException is only printed, and finish still runs, so the screen closes even
			// if nothing was saved.
			try {
				saveMemo(null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			finish();
		}

		@Override
		public void onTitleClick() {


		}

		@Override
		public void onBackBtnClick() {
			finish();
		}
	};

	MyRecognizerDialog.MyRecognizeDialogListener mdialogcallbackListenr = new MyRecognizerDialog.MyRecognizeDialogListener() {

		@Override
		public void onResult(String resultStr) {
			mMemoContent.setText(resultStr);
			// The audio path comes from the dialog after recognition. The file flag is true only
			// if a file exists at that path.
			maudioPath = mDialog.getAudioSavePath();
			if(FileUtil.isFileExsist(maudioPath)){
				misFileExit = true;
			}else {
				misFileExit = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.memo_add_say_imageview:
			isRecordBtnLongClick = true;
			recordBthPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_memo);

		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.memo_name));

		LinearLayout memo_content_layout = (LinearLayout) findViewById(R.id.memo_content_layout);
		mMemoContent =(EditText) findViewById(R.id.memo_content_editText);
		mMemoAddSay = (ImageView) findViewById(R.id.memo_add_say_imageview);
		mMemoAddSay.setOnClickListener(this);

		MemoData memoData = getIntent().getParcelableExtra("memo_extra_data");

		if(memoData==null)
		{
			memoData = new MemoData();
		}
		mOriginalAddMemo =memoData;


		scaleFontSize(mTitleBarView);
		scaleFontSize(memo_content_layout);

		// Fills mId and the edit text from the starting memo.
		updatePrefs(mOriginalAddMemo);
	}

	private void recordBthPressed() {
		Log.d(TAG, "recordBthPressed");
			mDialog = new MyRecognizerDialog(mContext);
			mDialog.setMyRecognizeDialogListener(mdialogcallbackListenr);
			mDialog.show();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the untouched original and a memo built from the current UI are stored, so unsaved
		// edits survive recreation.
		outState.putParcelable(KEY_ORIGINAL_ADD_MEMO, mOriginalAddMemo);
		try {
			outState.putParcelable(KEY_CURRENT_ADD_MEMO, buildAddMemoFromUi());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		MemoData originalFromBundle =
				state.getParcelable(KEY_ORIGINAL_ADD_MEMO);
		if (null != originalFromBundle) {
			mOriginalAddMemo = originalFromBundle;
		}
		MemoData currentFromBundle =
				state.getParcelable(KEY_CURRENT_ADD_MEMO);
		// Runs after onCreate, so the restored current memo overrides the id and text loaded from
		// the intent.
		if (null != currentFromBundle) {
			updatePrefs(currentFromBundle);
		}
	}

	private void updatePrefs(MemoData mAddMemo) {
		mId=mAddMemo.id;
		mMemoContent.setText(mAddMemo.content);
	}

	protected MemoData buildAddMemoFromUi() throws ParseException {

		MemoData mAddMemo = new MemoData(mOriginalAddMemo);
		mAddMemo.id=mId;
		mAddMemo.isFileExit = misFileExit;
		mAddMemo.audioPath = maudioPath;

		String targetStr = mMemoContent.getText().toString();

		// Only for a stored memo whose text changed, an isUpload of 1 becomes 2. For example,
		// original "milk" with isUpload 1, edited to "bread", gives 2. This changes the original
		// object, not the copy built above.
		if(mId!=-1 && !mOriginalAddMemo.content.equals(targetStr))
		{
			if (mOriginalAddMemo.isUpload== 1)
				mOriginalAddMemo.isUpload = 2;
		}


		// Empty text is replaced by the memo_name string, so a saved memo never has empty content.
		if (!TextUtils.isEmpty(targetStr)) {
			mAddMemo.content=targetStr;
		}
		else
		{
			mAddMemo.content=getString(R.string.memo_name);
		}

		// A stored memo keeps its original audio path and file flag, and the values from a new
		// recording are dropped. A new memo gets isUpload 1.
		if(mId!=-1)
		{
			mAddMemo.audioPath = mOriginalAddMemo.audioPath;
			mAddMemo.isFileExit = mOriginalAddMemo.isFileExit;
		}
		else {
			mAddMemo.isUpload = 1;
		}

		return mAddMemo;
	}


	protected long saveMemo(MemoData memodata) throws ParseException {

		if(memodata==null)
		{
			memodata = buildAddMemoFromUi();
		}

		Intent intent =getIntent();
		String forward=intent.getStringExtra("forward");
		String toChatUser =intent.getStringExtra("toChatUser");
		String saveType = intent.getStringExtra("save");

		// Forward mode writes nothing to the database. It returns the memo with result code 16 and
		// takes mId from the memo's existing id.
		if(forward!=null && forward.equalsIgnoreCase("forward_memo")){
			Log.v(TAG, "ForwardChatActivity forward_memo");
			setResult(16, new Intent().putExtra("memo_extra_data", memodata));
			mId = memodata.id;

		}else if(saveType !=null && saveType.equalsIgnoreCase("save_as_memo")){
			Log.v(TAG, "save_as_memo");
			if(toChatUser!=null && !toChatUser.isEmpty()){
				memodata.from = toChatUser;
				Log.v(TAG, "fromContact" + toChatUser);
			}

			setResult(12, new Intent().putExtra("memo_extra_data", memodata));

			long d = MemoData.insert(this, null, memodata);
			memodata.id=d;
			mId = memodata.id;
		}else {
			// In the default mode, an id of -1 means insert. Otherwise the "updated" time is
			// stamped, the memo is updated, and mId takes update's return value. Either way the
			// result code is 22.
			if(memodata.id==-1)
			{
				long d = MemoData.insert(this, null, memodata);
				memodata.id=d;
				mId = memodata.id;
			}
			else {
				memodata.updated = System.currentTimeMillis();
				long d = MemoData.update(this, memodata);
				mId = d;
			}

			Intent mIntent = new Intent();
			mIntent.putExtra("memo_extra_data", memodata);
			setResult(22, mIntent);
		}




		return mId;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so views such as the voice button still get every touch. The checks
		// below only react to how the gesture ended.
		boolean handled = super.dispatchTouchEvent(ev);

		switch (ev.getAction()){
		case MotionEvent.ACTION_UP:
			RecordLog.e(TAG, "onTouch ACTION_UP");
			if (isRecordBtnLongClick) {

				if (mDialog != null) {
					mDialog.dismiss();
					mDialog.stopRecord();
				}
				isRecordBtnLongClick = false;
			}
			break;
		// On cancel, recording stops but the dialog is not dismissed, unlike on finger-up.
		case MotionEvent.ACTION_CANCEL:
			if (isRecordBtnLongClick) {
				mDialog.stopRecord();
				isRecordBtnLongClick = false;
			}
			Log.i(TAG, "onTouch ACTION_CANCEL");
			break;
		}

		return handled;
	}
}
