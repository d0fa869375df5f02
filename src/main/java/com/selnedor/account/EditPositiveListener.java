/*
 * Positive button of the rename dialog. It keeps the category's old name and id from the moment
 * the dialog was built.
 */
package com.selnedor.account;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Renames the category (EditSortTask registers the new name with the server); a blank or unchanged
 * name changes nothing.
 */
class EditPositiveListener implements DialogInterface.OnClickListener {
	private final AccountSortManageActivity activity;
	private final EditText nameText;
	private final String oldName;
	private final int sortId;

	EditPositiveListener(AccountSortManageActivity activity, EditText nameText, String oldName, int sortId) {
		this.activity = activity;
		this.nameText = nameText;
		this.oldName = oldName;
		this.sortId = sortId;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.hideKeyboard(nameText);
		String name = nameText.getText().toString().trim();
		// Compared after trimming, so " Food " with old name "Food" counts as unchanged and sends
		// nothing.
		if (name.length() > 0 && !name.equals(oldName)) {
			// The task takes String arguments, so the id goes first as a string, followed by the
			// new name.
			activity.new EditSortTask().execute("" + sortId, name);
		}
	}
}
