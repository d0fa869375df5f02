/*
 * Maps the chooser's choice onto the chart activity's four modes. It keeps whether the chart is of
 * the group (3 or 4) or of the user (1 or 2).
 */
package com.selnedor.account;

import android.content.DialogInterface;

/**
 * The time range chooser of the chart screen: item 0 ("本年") charts the year, item 1 ("本月") the
 * month, for the group or for the user as before.
 */
class TimeChooserListener implements DialogInterface.OnClickListener {
	private final AccountChartActivity activity;

	TimeChooserListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// For example, mode 3 with item 0 gives 4, and mode 1 with item 0 gives 2. Any item other
		// than 0 counts as the month.
		boolean group = activity.mode == 3 || activity.mode == 4;
		if (which == 0) {
			activity.setMode(group ? 4 : 2);
		} else {
			activity.setMode(group ? 3 : 1);
		}
		dialog.dismiss();
	}
}
