/*
 * Watches the edit dialog's name field and acts only after each edit, once the new text is in
 * place.
 */
package com.selnedor.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the category name of the edit dialog free of leading blanks: a name that is only blanks
 * is cleared.
 */
class EditNameWatcher implements TextWatcher {
	private final AccountSortManageActivity activity;
	private final EditText nameText;

	EditNameWatcher(AccountSortManageActivity activity, EditText nameText) {
		this.activity = activity;
		this.nameText = nameText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Only text made entirely of whitespace is emptied, for example a single typed space. " a"
		// keeps its blank. Clearing fires this method again with empty text, which fails the
		// length check and stops.
		if (s.length() > 0 && s.toString().trim().length() == 0) {
			s.clear();
		}
	}
}
