/*
 * Watches the group name field and acts only after each edit, once the new text is in place.
 */
package com.selnedor.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the group name free of leading blanks: a name that is only blanks is cleared.
 */
class GroupNameWatcher implements TextWatcher {
	private final CreateAccountGroupActivity activity;

	GroupNameWatcher(CreateAccountGroupActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Only all-whitespace text is emptied, so " a" keeps its blank. Clearing fires this method
		// again with empty text, which then stops.
		if (s.length() > 0 && s.toString().trim().length() == 0) {
			s.clear();
		}
	}
}
