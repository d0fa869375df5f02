/*
 * Edits the user's nickname in an EditText and saves it to the server, then to the local user
 * store. UserData comes from the "user" extra or from the stored current user, and it prefills the
 * field. Saving with an empty field just leaves. Otherwise UpdateNickAsyncTask shows a spinner and
 * sends the nickname; on success it sets mReturnCode to RESULT_OK and shows a confirmation dialog
 * whose button leaves the screen. backToPreviousUI returns the nickname with mReturnCode, and a
 * touch outside the focused EditText hides the keyboard.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnedor.base.SXBaseActivity;
import com.selnedor.data.UserData;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;

public class UserSetNicknameActivity extends SXBaseActivity{

	private EditText mNicknameEditText;
	private sxbTitleBarView mTitleBarView;
	private LinearLayout content_layout;
	private UserData mUserData;
	/**
	 * Stays RESULT_CANCELED until a server update succeeds.
	 */
	private int mReturnCode = Activity.RESULT_CANCELED;
	ProgressDialog mBindProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A subclass may supply another layout through getLayoutResId, but initLayout still looks
		// up sxbtitle_bar, nickname_edittext and content_layout, so that layout must contain those
		// ids.
		setContentView(getLayoutResId());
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
		mTitleBarView = (sxbTitleBarView)findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.user_change_nickname));
		
		mNicknameEditText = (EditText) findViewById(R.id.nickname_edittext);
		// A null nickname leaves the field as the layout defines it.
		if( mUserData.nickName != null)
			mNicknameEditText.setText(mUserData.nickName);
		
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
	}
	
	protected int getLayoutResId() {
		return R.layout.user_set_nickname;
	}
	
	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener(){
		@Override
		public void onTitleClick() {
			
		}

		@Override
		public void onBackBtnClick() {
			backToPreviousUI();
		}

		@Override
		public void onSaveBtnClick() {
			setNickname();
		}
	};

	/**
	 * Returns mUserData.nickName. setNickname changes that value before the server answers, so
	 * after a failed save this carries the typed name with RESULT_CANCELED.
	 */
	protected void backToPreviousUI(){
		Intent intent = new Intent();
		intent.putExtra("nickname", mUserData.nickName);
		UserSetNicknameActivity.this.setResult(mReturnCode, intent);
		finish();
	}
	
	protected boolean setNickname(){
		final String nickname = mNicknameEditText.getText().toString();
		// An empty field saves nothing and leaves with whatever mReturnCode holds, which is
		// RESULT_OK only if an earlier save in this screen succeeded.
		if(TextUtils.isEmpty(nickname)) {
			backToPreviousUI();
		} else {
			mUserData.nickName = nickname;
			new UpdateNickAsyncTask(nickname).execute();
		}
		return true;
	}

	private class UpdateNickAsyncTask extends AsyncTask<Void, Void, Void> {
		ContactServer mServer;
		String nick;

		public UpdateNickAsyncTask(String nick) {
			this.nick = nick;
			mServer = new ContactServer(mContext);
		}

		@Override
		protected void onPreExecute() {
			showSetNicknameProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mServer.updateNick(nick);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed but the field is not cleared; the next save replaces it with
			// a new dialog.
			if(mBindProgressDialog!=null)
				mBindProgressDialog.dismiss();

			if (mServer.getErrorCode() == 0) {
				mUserData.setNickName(nick);
				// When updateUser returns 0, the user is added instead.
				if( User.updateUser(mContext, mUserData)==0 )
					User.addUser(mContext,mUserData);
				// The nickname is also stored on its own through User.setNickName, in addition to
				// the full user record.
				User.setNickName(mContext, nick);
				mReturnCode = Activity.RESULT_OK;
				// A screen left while the request ran gets no dialog: its window is gone.
				if (!isFinishing())
					showSetNicknameOkDialog();
			} else {
				showToast(mServer.getResultMsg());
			}
		}
	}

	protected void showSetNicknameProgress(){
		mBindProgressDialog = new ProgressDialog(mContext);
		mBindProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mBindProgressDialog.setTitle("提示");
		mBindProgressDialog.setMessage("正在更新...");		
		mBindProgressDialog.setIndeterminate(false);
		// Back can cancel the spinner, but the request keeps running and onPostExecute still
		// handles its result.
		mBindProgressDialog.setCancelable(true);
		mBindProgressDialog.setCanceledOnTouchOutside(false);
		mBindProgressDialog.show();				
	}
	
	public void showSetNicknameOkDialog(){
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        builder = new AlertDialog.Builder(mContext)
          .setTitle("信息")
          .setMessage(R.string.user_set_nick_ok)
          .setIcon(R.drawable.ic_drawer_feedback_normal)
          .setPositiveButton(R.string.btn_ok,
            new DialogInterface.OnClickListener() {
        
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  backToPreviousUI();
              }
            });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, so the keyboard hides as soon as a touch starts outside
		// the field; other actions pass straight through.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// The window's views get the event first, and onTouchEvent runs only when none of them
		// consumed it.
		if(getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	// True when the touch falls outside the focused EditText
	@Override
	public boolean isShouldHideInput(View view, MotionEvent event) {
		// Compares the touch point with the EditText's bounds in window coordinates, and the edges
		// count as outside. Example: a field at left 40, top 200, 300 wide and 80 high keeps the
		// keyboard only for x strictly between 40 and 340 and y strictly between 200 and 280. A
		// missing or non-EditText focus returns false.
		if (view != null && (view instanceof EditText)) {
			int[] leftTop = {0, 0};
			view.getLocationInWindow(leftTop);
			int left = leftTop[0],
				top = leftTop[1],
				bottom = top + view.getHeight(),
				right = left + view.getWidth();
			if (event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
