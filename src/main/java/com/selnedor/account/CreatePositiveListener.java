/*
 * Positive button of the create dialog. The keyboard is hidden first so it closes even when
 * nothing is created.
 */
package com.selnedor.account;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Creates the typed category (AddSortTask registers it with the server); a blank name creates
 * nothing.
 */
class CreatePositiveListener implements DialogInterface.OnClickListener {
	private final AccountSortManageActivity activity;
	private final EditText nameText;

	CreatePositiveListener(AccountSortManageActivity activity, EditText nameText) {
		this.activity = activity;
		this.nameText = nameText;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.hideKeyboard(nameText);
		// Trimmed before the check, so "  " counts as empty and surrounding blanks never reach
		// AddSortTask.
		String name = nameText.getText().toString().trim();
		if (name.length() > 0) {
			// AddSortTask is an inner class of the activity, hence activity.new.
			activity.new AddSortTask().execute(name);
		}
	}
}
