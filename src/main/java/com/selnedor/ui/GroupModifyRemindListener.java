/*
 * The "modify" link in the group forward dialog. It passes the chosen group on so the reminder
 * time list can be shown for it.
 */
package com.selnedor.ui;

import android.view.View;

import com.hyphenate.chat.EMGroup;

/**
 * Opens the choice of when the group is reminded.
 */
class GroupModifyRemindListener implements View.OnClickListener {
	private final ForwardRecord2GroupActivity activity;
	private final EMGroup group;

	GroupModifyRemindListener(ForwardRecord2GroupActivity activity, EMGroup group) {
		this.activity = activity;
		this.group = group;
	}

	/**
	 * The choice made there reaches GroupRemindChoiceListener.
	 */
	public void onClick(View v) {
		activity.showRemindChoice(group);
	}
}
