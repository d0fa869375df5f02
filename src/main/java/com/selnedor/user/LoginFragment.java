/*
 * Signs a user in with a mobile number and SMS code, then logs in to chat. The code button checks
 * the number, disables itself and runs CheckCodeTask. The login button checks both fields and runs
 * LoginTask, whose user is stored locally before HXLogin signs in through EMChatManager. One modal
 * progress dialog, held in mProgressDialog, covers each round trip. It is closed by onPostExecute
 * on failure, or by the IM callback once the chat login ends.
 */
package com.selnedor.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.selnedor.base.BaseFragment;
import com.selnedor.data.UserData;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;
import com.cyrorel.assistant.server.ServerBaseAsyncTask;

/**
 * Sign-in with mobile number and SMS check code. On success the user is stored, the IM login
 * runs and the main screen opens.
 */
public class LoginFragment extends BaseFragment {

	private EditText mMobileEditText;
	private EditText mCheckCodeEditText;
	private Button mGetCheckCodeBtn;
	/**
	 * Only one dialog is tracked: showDialog overwrites this reference and closeDialog dismisses
	 * and clears it.
	 */
	private ProgressDialog mProgressDialog;
	private UserData mUserData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		mMobileEditText = (EditText) rootView.findViewById(R.id.login_mobile_edittext);
		mCheckCodeEditText = (EditText) rootView.findViewById(R.id.login_checkcode_edittext);
		mGetCheckCodeBtn = (Button) rootView.findViewById(R.id.login_get_checkcode_btn);
		mGetCheckCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckCode();
			}
		});
		rootView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		return rootView;
	}

	private void getCheckCode() {
		// Trimmed first, so a field holding only spaces counts as empty.
		String mobile = mMobileEditText.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showToast(R.string.login_mobile_empty);
			return;
		}
		// Stays disabled until CheckCodeTask reports back, so one tap sends one request; both of
		// its outcomes turn the button on again.
		mGetCheckCodeBtn.setEnabled(false);
		showDialog(R.string.login_sending_checkcode);
		new CheckCodeTask(mContext).execute(mobile);
	}

	private void login() {
		String mobile = mMobileEditText.getText().toString().trim();
		String checkCode = mCheckCodeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showToast(R.string.login_mobile_empty);
		} else if (TextUtils.isEmpty(checkCode)) {
			showToast(R.string.login_checkcode_empty);
		} else {
			// This dialog stays up through LoginTask and the IM login; onPostExecute closes it on
			// a null user, and the HXLogin callback closes it otherwise.
			showDialog(R.string.login_logging_in);
			new LoginTask(mContext).execute(mobile, checkCode);
		}
	}

	/**
	 * Asks the server to send the check code to the mobile; the result is the server error code.
	 */
	private class CheckCodeTask extends ServerBaseAsyncTask<String, Void, Integer> {

		CheckCodeTask(Context context) {
			super(context);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on the worker thread; the message is stored before returning so that
			// onPostExecute, on the UI thread, can show it.
			ContactServer server = new ContactServer(mContext);
			server.sendCheckCode(params[0]);
			setResultMsg(server.getResultMsg());
			return server.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			closeDialog();
			// Error code 0 is success; any other code shows the server's message and re-enables
			// the button through getCheckcodeConnError.
			if (errorCode == 0) {
				mGetCheckCodeBtn.setEnabled(true);
				showToast(R.string.login_checkcode_sent);
			} else {
				showToast(getResultMsg());
				getCheckcodeConnError();
			}
		}
	}

	/**
	 * Logs in with mobile and check code; the result is the user, or null on failure.
	 */
	private class LoginTask extends ServerBaseAsyncTask<String, Void, UserData> {

		LoginTask(Context context) {
			super(context);
		}

		@Override
		protected UserData doInBackground(String... params) {
			ContactServer server = new ContactServer(mContext);
			UserData userData = server.login(params[0], params[1]);
			setResultMsg(server.getResultMsg());
			return userData;
		}

		@Override
		protected void onPostExecute(UserData userData) {
			// A null user ends the login here, so the dialog must close here: HXLogin, which would
			// close it, is never reached.
			if (userData == null) {
				closeDialog();
				showToast(getResultMsg());
				return;
			}
			// addUser sets the current user, which saveUser then fills in.
			User.addUser(mContext, userData);
			User.saveUser(mContext, userData.userName, userData.nickName);
			setUserData(userData);
			// Runs after the user is stored, so a failed IM login still leaves that local user
			// saved.
			HXLogin(userData.im_account, userData.im_password);
		}
	}

	/**
	 * Logs in to IM with the account the server gave; on success the account is kept and the
	 * main screen opens.
	 */
	public void HXLogin(final String imAccount, final String imPassword) {
		// Captured before the asynchronous login, because getActivity returns null once the
		// fragment is detached.
		final Activity activity = getActivity();
		EMChatManager.getInstance().login(imAccount, imPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				RemindApplication.getInstance().setUserName(imAccount);
				RemindApplication.getInstance().setPassword(imPassword);
				// Dialog and activity calls are posted to the UI thread, whatever thread delivers
				// the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeDialog();
						// The result code tells whoever started this activity that login
						// succeeded; MainActivity starts before finish removes the login screen.
						activity.setResult(UserActivity.RESULT_CODE_LOGIN_SUCESS);
						activity.startActivity(new Intent(activity, MainActivity.class));
						activity.finish();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeDialog();
						showToast(R.string.login_im_failed);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public void setUserData(UserData userData) {
		mUserData = userData;
	}

	public void setCheckCode(String checkCode) {
		mCheckCodeEditText.setText(checkCode);
	}

	/**
	 * The check code could not be had: the user may ask again.
	 */
	public void getCheckcodeConnError() {
		mGetCheckCodeBtn.setEnabled(true);
	}

	private void showDialog(int messageId) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(getString(messageId));
		// Not cancelable, so back cannot dismiss it and the buttons stay covered until a closing
		// path runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
