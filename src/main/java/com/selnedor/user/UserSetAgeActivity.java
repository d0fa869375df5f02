/*
 * Lets the user pick a birth date, shows the age that follows from it, and saves the date to the
 * server and then to the local user store. The UserData comes from the "user" intent extra, or
 * from the stored current user when that extra is missing. Each picker change rewrites its
 * birthday and age directly through showDate. Saving runs UpdateBirthdayAsyncTask; when it
 * succeeds, it switches mReturnCode to RESULT_OK and opens a confirmation dialog that closes the
 * screen. Every exit goes through backToPreviousUI, which hands age and birthday back to the
 * caller along with mReturnCode.
 */
package com.selnedor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.SXBaseActivity;
import com.selnedor.data.UserData;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.cyrorel.assistant.util.GetDateTime;

import java.util.Calendar;

public class UserSetAgeActivity extends SXBaseActivity{

	private TextView mSetAgeTextView;
	private sxbTitleBarView mTitleBarView;
	private Button mCancelBtn;
	private Button mOkBtn;

	private LinearLayout content_layout;
	private UserData mUserData;
	private DatePicker datePicker;
	/**
	 * Picker date with a zero-based month, as DatePicker uses it; only the birthday string stores
	 * the month one-based.
	 */
	private int year, month, day;
	/**
	 * Starts at 0, which is Activity.RESULT_CANCELED, and becomes RESULT_OK only after a
	 * successful server update, so leaving before saving reports a cancel.
	 */
	private int mReturnCode = 0;
	private ProgressDialog mBindProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_age_activity);
		// initLayout reads mUserData right away, so it must be set before that call.
		mUserData = getIntent().getParcelableExtra("user");
		if(mUserData == null)
			mUserData = User.getCurUserInfo(mContext);
		initLayout();

		scaleFontSize(content_layout);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed here so the result intent is always set before the activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backToPreviousUI();
			result = true;
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void hideKeyboard(){
		InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		View view = getCurrentFocus();
		if (view != null) {  
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	    } 
	}

	private void initLayout()
	{
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		mTitleBarView = (sxbTitleBarView)findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.age_tip));
		
		mSetAgeTextView = (TextView) findViewById(R.id.age_set_textview);
		String[] date = null;

		// Expects a birthday that starts with a four-digit year. Age is the plain difference of
		// years, so month and day play no part: a birth year 30 below GetDateTime.year shows
		// "30岁".
		if(mUserData.birthday != null) {
			int yearBirth = Integer.parseInt(mUserData.birthday.substring(0, 4));

			int age = GetDateTime.year - yearBirth;
			mSetAgeTextView.setText(age + "岁");
			date = mUserData.birthday.split("-");
		}
		// Birthday parts are year, month and day. The month is shifted to zero-based, so a part
		// "03" becomes 2. Without a usable birthday, the picker opens on today's date.
		if(date != null && date.length >= 3) {
			year = Integer.parseInt(date[0]);
			month = Integer.parseInt(date[1]) - 1;
			day = Integer.parseInt(date[2]);
		} else {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.setCalendarViewShown(false);
		datePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
											  int month, int day) {
						UserSetAgeActivity.this.year = year;
						// The picker reports a zero-based month, which is stored here as is,
						// so this field matches what the picker holds.
						UserSetAgeActivity.this.month = month;
						UserSetAgeActivity.this.day = day;
						// showDate gets the one-based month, so the saved birthday string
						// carries it as its month, e.g. March is written as "-03-".
						showDate(year, month + 1, day);
					}
				});
	}

	/**
	 * Takes a one-based month. Because mUserData.birthday and age are rewritten as the picker
	 * moves, before anything is saved, backToPreviousUI hands back the picked values even without
	 * a save; mReturnCode tells the caller whether they reached the server.
	 */
	private void showDate(int year, int month, int day) {
		int age = GetDateTime.year - year;
		mSetAgeTextView.setText(age + "岁");
		// %02d zero-pads month and day, so month 3 and day 7 become "-03-07".
		mUserData.birthday = String.format("%4d-%02d-%02d", year, month, day);
		mUserData.age = age;
	}

	private sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener(){
		@Override
		public void onTitleClick() {
			
		}

		@Override
		public void onBackBtnClick() {
			backToPreviousUI();
		}

		@Override
		public void onSaveBtnClick() {
			setAge();
		}
	};



	private void backToPreviousUI(){
		Intent intent = new Intent();
		// Age goes out as a string extra, e.g. "30", not as an int.
		intent.putExtra("age", "" + mUserData.age);
		intent.putExtra("birthday", mUserData.birthday);
		UserSetAgeActivity.this.setResult(mReturnCode, intent);
		finish();
	}
	
	protected boolean setAge(){
		// Age is read back from the label rather than from the date fields: the text "30岁" is cut
		// before "岁" and parsed to 30.
		String ageStr = mSetAgeTextView.getText().toString();
		int age = Integer.parseInt(ageStr.substring(0,ageStr.indexOf("岁")));
		// Ages from 0 to 120 inclusive are accepted. A birth year after GetDateTime.year gives a
		// negative age and only shows the toast.
		if(age<=120 && age>=0) {
			mUserData.age = age;
			// The task sends the birthday string as showDate last wrote it, or as it came in with
			// the user data.
			new UpdateBirthdayAsyncTask(mUserData.birthday).execute();

		}
		else
			Toast.makeText(this, "您输入的日期 超出范围.", Toast.LENGTH_LONG).show();
		return true;
	}


	private class UpdateBirthdayAsyncTask extends AsyncTask<Void, Void, Void> {
		ContactServer mServer;
		String birthday;

		public UpdateBirthdayAsyncTask(String birthday) {
			this.birthday = birthday;
			mServer = new ContactServer(mContext);
		}

		@Override
		protected void onPreExecute() {
			showSetAgeProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mServer.updateBirthday(birthday);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgressDialog();
			// An error code of 0 means the server accepted the birthday; only then is it stored
			// locally. When updateUser returns 0, the user is added instead.
			if (mServer.getErrorCode() == 0) {
				mUserData.birthday = birthday;
				if( User.updateUser(mContext, mUserData)==0 )
					User.addUser(mContext,mUserData);
				mReturnCode = Activity.RESULT_OK;
				// No dialog is shown once the activity is finishing, since its window is closing.
				if (!isFinishing())
					showSetAgeOkDialog();
			} else {
				showToast(mServer.getResultMsg());
			}
		}
	}
	
	/**
	 * The dialog can be cancelled with the back key but not by outside touches. Cancelling only
	 * hides the spinner: the request still completes and onPostExecute still runs.
	 */
	protected void showSetAgeProgress(){
		mBindProgressDialog = new ProgressDialog(mContext);
		mBindProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mBindProgressDialog.setTitle("提示");
		mBindProgressDialog.setMessage("正在修改...");		
		mBindProgressDialog.setIndeterminate(false);
		mBindProgressDialog.setCancelable(true);
		mBindProgressDialog.setCanceledOnTouchOutside(false);
		mBindProgressDialog.show();		
	}
	
	private void dismissProgressDialog(){
		if(mBindProgressDialog!=null) {
			mBindProgressDialog.dismiss();
			// Nulling the field makes a second call do nothing.
			mBindProgressDialog = null;
		}		
	}
	
	public void showSetAgeOkDialog(){
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        builder = new AlertDialog.Builder(mContext)
          .setTitle("信息")
          .setMessage(R.string.user_set_age_ok)
          .setIcon(R.drawable.ic_drawer_feedback_normal)
          .setPositiveButton(R.string.btn_ok,
            new DialogInterface.OnClickListener() {
        
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // mReturnCode is already RESULT_OK here, having been set before this dialog was
                // shown.
                backToPreviousUI();
              }
            });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}
}
