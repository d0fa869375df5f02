/*
 * Builds a one-button dialog showing the sum from calculateSumExpense at click time, formatted by
 * AppConfig.formatAmount. The null listener lets the button simply close it.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.view.View;

import com.selnedor.util.AppConfig;

/**
 * Shows the whole expense of the charted period, which its cut-off total may not show in full.
 */
class ExpandClickListener implements View.OnClickListener {
	private final AccountChartActivity activity;

	ExpandClickListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("支出")
				.setMessage(AppConfig.formatAmount(activity.calculateSumExpense()))
				.setPositiveButton("确定", null).show();
	}
}
