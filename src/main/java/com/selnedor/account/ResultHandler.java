/*
 * Receives the create task's outcome on the main looper, where it can close the progress dialog,
 * show a toast or finish the activity.
 */
package com.selnedor.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Result of creating a group, on the main thread: a created group is returned to the caller
 * (groupId, groupName); a failure is told and the form stays.
 */
class ResultHandler extends Handler {
	static final int MSG_CREATED = 1;
	static final int MSG_FAILED = 2;

	private final CreateAccountGroupActivity activity;

	ResultHandler(CreateAccountGroupActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is closed for every message and the field is cleared, so a later message
		// finds nothing to dismiss.
		if (activity.mProgressDialog != null) {
			activity.mProgressDialog.dismiss();
			activity.mProgressDialog = null;
		}
		switch (msg.what) {
		case MSG_CREATED:
			Intent data = new Intent();
			// Reads groupId and mAcGroup.name from the activity, so both must be set before
			// MSG_CREATED is sent.
			data.putExtra("groupId", activity.groupId);
			data.putExtra("groupName", activity.mAcGroup.name);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			break;
		case MSG_FAILED:
			// arg1 is the server client's error code, -2 for a network error
			Toast.makeText(activity, msg.arg1 == -2 ? "网络错误，创建记账群失败" : "服务器异常，创建记账群失败",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
