/*
 * Hides the soft keyboard when the groups list is touched, so the list is not covered while
 * scrolling.
 */
package com.selnedor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the groups list hides the soft keyboard; the touch still reaches the list.
 */
class GroupListTouchListener implements View.OnTouchListener {
	private final ForwardRecord2GroupActivity activity;

	GroupListTouchListener(ForwardRecord2GroupActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Skipped when the window already keeps the keyboard hidden, or when no view has focus,
		// since there is then no window token to hide it from.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& activity.getCurrentFocus() != null)
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false leaves the touch unconsumed, so the list still scrolls and its rows can
		// still be tapped.
		return false;
	}
}
