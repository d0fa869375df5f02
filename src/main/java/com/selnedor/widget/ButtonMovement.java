/*
 * Routes taps on a ButtonSpan to the span; every other touch falls through to LinkMovementMethod.
 * One shared instance serves every TextView.
 */
package com.selnedor.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that lets a tap on a ButtonSpan reach its click handler.
 */
public class ButtonMovement extends LinkMovementMethod {

	private static ButtonMovement sInstance;

	public static ButtonMovement getInstance() {
		if (sInstance == null) {
			sInstance = new ButtonMovement();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Moves the touch point into layout space by removing padding and adding scroll, so
			// hits stay right on scrolled text.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout != null) {
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ButtonSpan[] spans = buffer.getSpans(offset, offset, ButtonSpan.class);
				// DOWN on a button is consumed too, so the matching UP also lands here; only UP
				// clicks, and only the first span at that offset.
				if (spans.length > 0) {
					if (action == MotionEvent.ACTION_UP) {
						spans[0].onClick(widget);
					}
					return true;
				}
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
