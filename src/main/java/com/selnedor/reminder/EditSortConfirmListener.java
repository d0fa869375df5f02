/*
 * Handles OK of the rename dialog: the trimmed new name is compared with the old one and, if it
 * differs and AddSortConfirmListener.acceptName allows it, is passed with the old name to the
 * activity's SaveSortTask.
 */
package com.selnedor.reminder;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the rename dialog of AlarmSortManageActivity: renames the category unless the new name is
 * refused (see AddSortConfirmListener) or unchanged.
 */
class EditSortConfirmListener implements DialogInterface.OnClickListener {

	private final AlarmSortManageActivity mActivity;
	private final EditText mEditText;
	private final String mOldName;

	EditSortConfirmListener(AlarmSortManageActivity activity, EditText editText, String oldName) {
		mActivity = activity;
		mEditText = editText;
		mOldName = oldName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = mEditText.getText().toString().trim();
		// A name that differs only by surrounding spaces counts as unchanged, and nothing is
		// saved.
		if (name.equals(mOldName)) {
			return;
		}
		if (AddSortConfirmListener.acceptName(mActivity, name)) {
			mActivity.new SaveSortTask().execute(mOldName, name);
		}
	}
}
