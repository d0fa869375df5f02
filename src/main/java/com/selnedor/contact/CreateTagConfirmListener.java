/*
 * Runs when the create-tag dialog is confirmed. The trimmed text is inserted into LabelData first
 * and only then handed to the activity's inner CreateTagTask, so the task starts after the insert.
 */
package com.selnedor.contact;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selnedor.data.LabelData;

/**
 * Stores the typed tag, then lets CreateTagTask check it and reload the list.
 */
class CreateTagConfirmListener implements DialogInterface.OnClickListener {
	private final ContactLabelManageActivity activity;
	private final EditText editText;

	CreateTagConfirmListener(ContactLabelManageActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		String tagName = editText.getText().toString().trim();
		LabelData.insert(activity, new LabelData(tagName));
		activity.new CreateTagTask().execute(tagName);
	}
}
