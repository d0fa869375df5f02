/*
 * The listener is looked up on each tap, so one set later still gets "e"; without one nothing
 * happens, and null is always the second argument.
 */
package com.selnedor.widget;

import android.view.View;

/**
 * The edit button of an ImageSpanTextView: tells its QuickButtonListener "e".
 */
class EditClickHandler implements ButtonSpan.ClickHandler {
	private final ImageSpanTextView textView;

	EditClickHandler(ImageSpanTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View widget) {
		if (textView.quickButtonListener != null) {
			textView.quickButtonListener.onQuickButtonClick("e", null);
		}
	}
}
