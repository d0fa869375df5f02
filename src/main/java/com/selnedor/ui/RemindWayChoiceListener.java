/*
 * Choice handler for the remind way list of RemindSetUi.
 */
package com.selnedor.ui;

import android.content.DialogInterface;

/**
 * Picking an item of the remind way dialog of RemindSetUi stores it and closes the dialog.
 */
class RemindWayChoiceListener implements DialogInterface.OnClickListener {
	private final RemindSetUi activity;

	RemindWayChoiceListener(RemindSetUi activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// remindWay is set before applyRemindWay runs. dismiss comes last, after the choice has
		// been applied.
		activity.remindWay = which;
		activity.applyRemindWay(which);
		dialog.dismiss();
	}
}
