/*
 * Holds what the edit dialog showed, the tag id and the old name, and compares the trimmed text
 * with the old name on confirm. EditTagTask receives the id as a string first and the new name
 * second. An unchanged name starts no task.
 */
package com.selnedor.contact;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Renames the tag through EditTagTask when the typed name differs from the old one.
 */
class EditTagConfirmListener implements DialogInterface.OnClickListener {
	private final ContactLabelManageActivity activity;
	private final EditText editText;
	private final String oldName;
	private final int tagId;

	EditTagConfirmListener(ContactLabelManageActivity activity, EditText editText, String oldName, int tagId) {
		this.activity = activity;
		this.editText = editText;
		this.oldName = oldName;
		this.tagId = tagId;
	}

	public void onClick(DialogInterface dialog, int which) {
		String tagName = editText.getText().toString().trim();
		if (!tagName.equals(oldName)) {
			activity.new EditTagTask().execute("" + tagId, tagName);
		}
	}
}
