/*
 * Clears the field whenever its whole text is whitespace, so a name cannot begin with blanks. Text
 * with any other character is left as typed.
 */
package com.selnedor.reminder;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a category name field (add or rename dialog) free of a name made of blanks only.
 */
class AddSortNameWatcher implements TextWatcher {

	AddSortNameWatcher(Activity activity, EditText editText) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The length test ends the cycle: clearing fires this method again with empty text, which
		// then passes through untouched.
		if (s.length() > 0 && s.toString().trim().length() == 0) {
			s.clear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
