/*
 * Pairs an ImageSpan's drawable with a replaceable click handler that ButtonMovement calls.
 */
package com.selnedor.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * A button drawn inside text; ButtonMovement passes a tap on it to its click handler.
 */
public class ButtonSpan extends ImageSpan {

	/** What a tap on the button does. */
	public interface ClickHandler {
		void onClick(View widget);
	}

	/**
	 * Set after construction; a later setClickHandler replaces the earlier one.
	 */
	private ClickHandler mClickHandler;

	public ButtonSpan(Drawable drawable) {
		super(drawable);
	}

	public void setClickHandler(ClickHandler handler) {
		mClickHandler = handler;
	}

	public void onClick(View widget) {
		// With no handler, a tap does nothing.
		if (mClickHandler != null) {
			mClickHandler.onClick(widget);
		}
	}
}
