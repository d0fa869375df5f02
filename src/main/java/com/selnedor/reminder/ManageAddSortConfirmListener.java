/*
 * On OK, trims the typed name and lets AddSortConfirmListener.acceptName decide. It then inserts
 * the name through AlarmInfo.insertSort and starts ReloadSortTask so the list shows the new row.
 */
package com.selnedor.reminder;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the "add category" dialog of AlarmSortManageActivity: stores the name and reloads the
 * list, with the same refusals as AddSortConfirmListener.
 */
class ManageAddSortConfirmListener implements DialogInterface.OnClickListener {

	private final AlarmSortManageActivity mActivity;
	private final EditText mEditText;

	ManageAddSortConfirmListener(AlarmSortManageActivity activity, EditText editText) {
		mActivity = activity;
		mEditText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = mEditText.getText().toString().trim();
		if (AddSortConfirmListener.acceptName(mActivity, name)) {
			// The insert runs on the click's thread; only the reload is done by the task.
			AlarmInfo.insertSort(mActivity, name);
			mActivity.new ReloadSortTask().execute();
		}
	}
}
