/*
 * On any touch of the list, hides the keyboard unless the window's soft input mode is exactly
 * SOFT_INPUT_STATE_HIDDEN. Returning false leaves the event to the list.
 */
package com.selnedor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the contact list hides the soft keyboard; the touch still reaches the list.
 */
class ContactListTouchListener implements View.OnTouchListener {
	private final ForwardRecordActivity activity;

	ContactListTouchListener(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// Hiding needs the focused view's window token, so nothing is done when no view has
			// focus.
			if (activity.getCurrentFocus() != null)
				activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
}
