/*
 * The listener is read when tapped, so one attached afterwards still receives "p"; no listener
 * means no effect, and the second argument is always null.
 */
package com.selnedor.widget;

import android.view.View;

/**
 * The play button of an ImageSpanTextView: tells its QuickButtonListener "p".
 */
class PlayClickHandler implements ButtonSpan.ClickHandler {
	private final ImageSpanTextView textView;

	PlayClickHandler(ImageSpanTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View widget) {
		if (textView.quickButtonListener != null) {
			textView.quickButtonListener.onQuickButtonClick("p", null);
		}
	}
}
