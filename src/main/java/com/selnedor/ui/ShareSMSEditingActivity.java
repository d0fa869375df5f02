/*
 * Lets the user edit a share message and send it by SMS to the numbers in the launching intent's
 * NUM_LIST extra. If a NAME_LIST extra with a first entry is supplied, the recipient line shows
 * the names; otherwise it shows the numbers, joined with commas. The message box is filled in
 * advance with a resource text and a fixed download address on a new line. The cancel and OK
 * buttons and the text box get listener objects built with this activity. SendSmsTask sends the
 * message on a background thread, then calls an optional callback, shows a toast, sets result code
 * 26 and finishes.
 */
package com.selnedor.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class ShareSMSEditingActivity extends BaseActivity3 {

	private sxbTitleBarView titleBar;
	/**
	 * Filled from the intent in onCreate. numberList is read by SendSmsTask, so it must be
	 * non-null before a send starts.
	 */
	private String[] numberList, nameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_sms_editing);
		Intent intent = getIntent();
		numberList = intent.getStringArrayExtra("NUM_LIST");
		nameList = intent.getStringArrayExtra("NAME_LIST");
		initViews();
	}

	private void initViews() {
		EditText smsText = (EditText) findViewById(R.id.sms_content);
		String contentString = getResources().getString(R.string.share_sms_hint);
		String urlString = "\nhttp://app-download.example/public/download/android";
		contentString = contentString + urlString;
		smsText.setText(contentString);
		// Puts the cursor after the appended address, at the end of the text.
		smsText.setSelection(smsText.getText().length());
		smsText.setFocusable(true);
		smsText.setFocusableInTouchMode(true);
		smsText.requestFocus();
		smsText.setOnClickListener(new SmsContentClickListener(this));

		// show the contact names when present, otherwise the phone numbers
		if (nameList == null || nameList[0] == null) {
			((TextView) findViewById(R.id.user_name)).setText(joinNumbers());
		} else {
			((TextView) findViewById(R.id.user_name)).setText(joinNames());
		}

		findViewById(R.id.dialog_cancel).setOnClickListener(new SmsCancelListener(this));
		findViewById(R.id.dialog_ok).setOnClickListener(new SmsOkListener(this));
	}

	/**
	 * A single name is returned as it is. Several names are joined with commas and no trailing
	 * comma, so ["A","B","C"] gives "A,B,C". A null entry in a list of several becomes the text
	 * "null", and an empty array gives "".
	 */
	private String joinNames() {
		String names = new String();
		if (nameList.length == 1) {
			names = nameList[0];
		} else {
			for (int i = 0; i < nameList.length; i++) {
				names = names + nameList[i];
				if (i < nameList.length - 1) {
					names = names.concat(",");
				}
			}
		}
		return names;
	}

	/**
	 * Same joining as joinNames, applied to the numbers: ["1","2"] gives "1,2".
	 */
	private String joinNumbers() {
		String numbers = new String();
		if (numberList.length == 1) {
			numbers = numberList[0];
		} else {
			for (int i = 0; i < numberList.length; i++) {
				numbers = numbers + numberList[i];
				if (i < numberList.length - 1) {
					numbers = numbers.concat(",");
				}
			}
		}
		return numbers;
	}

	final void showProgressDialog(String info) {
		// The dialog is shown before its window content is replaced, because the window's content
		// is set here only after show(). A null info keeps the text from the layout.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		Window window = alert.getWindow();
		window.setContentView(R.layout.wait_progress_pop);
		TextView infoHint = (TextView) window.findViewById(R.id.progress_textView);
		if (info != null) {
			infoHint.setText(info);
		}
	}

	class SendSmsTask extends AsyncTask<Void, Void, Integer> {
		private String message;
		private Context context;
		private PickMultiPhoneContactsActivity.OnSelectionListener callback;

		protected Integer doInBackground(Void... arg0) {
			for (int i = 0; i < numberList.length; i++) {
				String phoneNumber = numberList[i];
				SmsManager smsManager = SmsManager.getDefault();
				// One broadcast PendingIntent with an empty Intent and request code 0 is built per
				// recipient and passed as the sent notice for every part.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
				// long messages are split into several parts
				if (message.length() >= 70) {
					ArrayList<String> divideContents = smsManager.divideMessage(message);
					for (String text : divideContents) {
						smsManager.sendTextMessage(phoneNumber, null, text, pendingIntent, null);
					}
				} else {
					smsManager.sendTextMessage(phoneNumber, null, message, pendingIntent, null);
				}
			}
			// The result is always 0, and onPostExecute does not read it.
			return 0;
		}

		public SendSmsTask(Context context, String message, PickMultiPhoneContactsActivity.OnSelectionListener callback) {
			super();
			this.message = message;
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread once every number has been handed to SmsManager. The callback
			// is optional, and the toast, result code 26 and finish happen either way.
			if (callback != null) {
				callback.onSelectionDone();
			}
			Toast.makeText(ShareSMSEditingActivity.this, getResources().getString(R.string.sent_success), Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(26, intent);
			finish();
		}
	}

	com.selnedor.widget.TitleBarEventListener titleBarListener = new SmsTitleBarListener(this);

}
