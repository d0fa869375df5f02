/*
 * Handles the confirm button of the add-category dialog. It trims the typed name and hides the
 * keyboard, then checks the name through acceptName. Only an accepted name reaches
 * AlarmInfo.insertSort and the activity's LoadCursorTask. acceptName is static and takes any
 * Context, so another dialog can reuse the same checks and messages.
 */
package com.selnedor.reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.assistant.R;

/**
 * OK of the "add category" dialog of AlarmSortListViewActivity: stores the name and reloads the
 * list. An empty name or one that exists already is refused (the dialog's field takes at most
 * 5 characters).
 */
class AddSortConfirmListener implements DialogInterface.OnClickListener {

	private final AlarmSortListViewActivity mActivity;
	private final EditText mEditText;

	AddSortConfirmListener(AlarmSortListViewActivity activity, EditText editText) {
		mActivity = activity;
		mEditText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimmed first, so the checks and the stored value see the same text: "  work " is
		// checked and stored as "work", and a name of only spaces counts as empty.
		String name = mEditText.getText().toString().trim();
		// The keyboard is hidden whether or not the name is accepted.
		mActivity.hideKeyboard(mEditText);
		if (acceptName(mActivity, name)) {
			AlarmInfo.insertSort(mActivity, name);
			mActivity.new LoadCursorTask().execute();
		}
	}

	/** Shows why a new category name is refused and returns false, or returns true. */
	static boolean acceptName(Context context, String name) {
		// 0 means no refusal; otherwise it holds the string resource of the message to show. The
		// empty check comes first, so an empty name never reaches the database lookup.
		int refused = 0;
		if (name.length() == 0) {
			refused = R.string.reminders_sort_empty;
		} else if (AlarmInfo.hasSort(context, name)) {
			refused = R.string.reminders_sort_exists;
		}
		if (refused != 0) {
			Toast.makeText(context, refused, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
