/*
 * Adds no behaviour of its own: both constructors pass straight to EaseSidebar, and the second is
 * the one used when the widget is inflated from XML with attributes.
 */
package com.selnedor.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.widget.EaseSidebar;

/**
 * The letter index bar beside the contact lists, under the chat package's name; the forward
 * contact list layout is shared by the screens of both chat generations.
 */
public class Sidebar extends EaseSidebar {

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
