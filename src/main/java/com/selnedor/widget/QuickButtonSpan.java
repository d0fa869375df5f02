/*
 * Sizes the drawable it wraps, because ImageSpan measures itself by the drawable's bounds.
 */
package com.selnedor.widget;

/**
 * A quick button (forward, edit, delete, play) of a record card, drawn width x height px.
 */
class QuickButtonSpan extends ButtonSpan {

	QuickButtonSpan(QuickButtonView button, int width, int height) {
		super(button);
		button.setBounds(0, 0, width, height);
	}
}
