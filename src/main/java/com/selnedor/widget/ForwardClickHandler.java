/*
 * The listener field is read on each tap, so a listener added after setup still gets "f"; if it is
 * null the tap is dropped, and null always goes as the second argument.
 */
package com.selnedor.widget;

import android.view.View;

/**
 * The forward button of an ImageSpanTextView: tells its QuickButtonListener "f".
 */
class ForwardClickHandler implements ButtonSpan.ClickHandler {
	private final ImageSpanTextView textView;

	ForwardClickHandler(ImageSpanTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View widget) {
		if (textView.quickButtonListener != null) {
			textView.quickButtonListener.onQuickButtonClick("f", null);
		}
	}
}
