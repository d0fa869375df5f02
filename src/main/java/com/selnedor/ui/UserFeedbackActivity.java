/*
 * Collects free-text feedback and submits it through FeedbackClient off the UI thread. onClick
 * rejects input made only of spaces with a toast; otherwise it starts a new SubmitFeedbackTask.
 * The task shows a spinner, calls submitFeedback in the background, and then dismisses the
 * spinner. It then shows a success dialog when the client's result code is 0, or the client's
 * result message as a toast. mContext, set in onCreate, is shared by the dialogs and the client.
 */
package com.selnedor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.api.FeedbackClient;

public class UserFeedbackActivity extends BaseActivity3 implements View.OnClickListener {
	private final String TAG = "UserFeedbackActivity";
	private Resources resources = null;

	EditText feedbackInput;
	Button submitButton;
	ProgressDialog progressDialog;

	sxbTitleBarView titleBar;
	com.selnedor.widget.TitleBarEventListener titleBarListener = new FeedbackTitleBarListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
		// Must be set before any task or dialog is created, since showProgress, showSuccessDialog
		// and the FeedbackClient constructor all read mContext.
		this.mContext = this;
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.left_drawer_item_feedback2));
		titleBar.applyDefaultStyle();
		resources = getResources();
		initViews();
		super.initScaleFontSize();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void initViews() {
		feedbackInput = (EditText) findViewById(R.id.feedback_content);
		submitButton = (Button) findViewById(R.id.btn_ok);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String content = feedbackInput.getText().toString();
			// Only plain spaces are stripped, so "   " is rejected, while text of only tabs or
			// newlines counts as content and is submitted.
			if (content.replace(" ", "").equals("")) {
				showToast("请输入反馈内容");
			} else {
				// An AsyncTask instance can run only once, so each accepted click builds a new
				// task.
				new SubmitFeedbackTask(content).execute();
			}
			break;

		default:
			break;
		}

	}

	protected void showProgress() {
		// Replaces the field on each call, and onPostExecute dismisses whatever dialog the field
		// holds at that time.
		progressDialog = new ProgressDialog(this.mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在更新...");
		progressDialog.setIndeterminate(false);
		// The back key can close the spinner, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void showSuccessDialog() {
		AlertDialog prompt = new AlertDialog.Builder(this.mContext).setTitle("信息").setMessage(R.string.user_feedback_ok).setIcon(R.drawable.ic_drawer_feedback_normal).setPositiveButton(R.string.btn_ok, new FeedbackDialogOkListener(this)).create();
		// The user has to press the OK button to leave the success prompt.
		prompt.setCanceledOnTouchOutside(false);
		prompt.show();
	}

	private class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {

		String content;
		FeedbackClient client;

		public SubmitFeedbackTask(String content) {
			super();
			this.content = content;
			// Built on the UI thread in the constructor. The same client runs the request in
			// doInBackground and is read again for its result code and message in onPostExecute.
			client = new FeedbackClient(mContext);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			client.submitFeedback(content);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The null check guards against a dialog that was never created.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// a result code of 0 means the feedback was accepted
			if (client.getResultCode() == 0) {
				showSuccessDialog();
			} else {
				showToast(client.getResultMessage());
			}
		}

	}

}
