/*
 * A mutable holder with public fields and no logic; the view field ties each tag to the TextView
 * that shows it.
 */
package com.selnedor.widget.myTag;

import android.widget.TextView;

/**
 * One tag shown in a FlowLayoutWeiXinStyle: its label id, text and view, and whether it is
 * picked. The contact screens use text/checked, the account screens name/selected.
 */
public class FlowTag {
	public int id;
	public String text;
	public String name;
	public boolean checked;
	public boolean selected;
	public TextView view;
}
