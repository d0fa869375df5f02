/*
 * Builds a one-button dialog showing the sum from calculateSumIncome at click time, formatted by
 * AppConfig.formatAmount. The null listener lets the button simply close it.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.view.View;

import com.selnedor.util.AppConfig;

/**
 * Shows the whole income of the charted period, which its cut-off total may not show in full.
 */
class IncomeClickListener implements View.OnClickListener {
	private final AccountChartActivity activity;

	IncomeClickListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("收入")
				.setMessage(AppConfig.formatAmount(activity.calculateSumIncome()))
				.setPositiveButton("确定", null).show();
	}
}
