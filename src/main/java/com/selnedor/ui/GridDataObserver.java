/*
 * Observes the quick-button grid's adapter. On every change it joins the parallel valueList and
 * statusList into two strings, saves them, and refreshes the preview card.
 */
package com.selnedor.ui;

import android.database.DataSetObserver;

/**
 * Saves the quick buttons' order and shown flags whenever the grid of QuickButtonSettingActivity
 * changes, and redraws the preview card.
 */
class GridDataObserver extends DataSetObserver {
	private final QuickButtonSettingActivity activity;

	GridDataObserver(QuickButtonSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		StringBuilder value = new StringBuilder();
		StringBuilder status = new StringBuilder();
		// The two lists are read by the same index, so statusList must be at least as long as
		// valueList. For example, values 3,1,2 with flags 1,0,1 save "312" and "101".
		for (int i = 0; i < activity.valueList.size(); i++) {
			value.append(activity.valueList.get(i));
			status.append(activity.statusList.get(i));
		}
		QuickButtonSettingActivity.saveState(activity, value.toString(), status.toString());
		// The preview is redrawn after saving, so it shows the order that was just saved.
		activity.showDemoResult();
	}
}
