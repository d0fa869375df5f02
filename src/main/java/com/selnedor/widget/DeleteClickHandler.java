/*
 * Reads quickButtonListener at tap time, so a listener set later still hears it; with none the tap
 * is ignored, and the second argument is always null.
 */
package com.selnedor.widget;

import android.view.View;

/**
 * The delete button of an ImageSpanTextView: tells its QuickButtonListener "d".
 */
class DeleteClickHandler implements ButtonSpan.ClickHandler {
	private final ImageSpanTextView textView;

	DeleteClickHandler(ImageSpanTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View widget) {
		if (textView.quickButtonListener != null) {
			textView.quickButtonListener.onQuickButtonClick("d", null);
		}
	}
}
