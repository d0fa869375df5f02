/*
 * Works out the balance on each tap from the activity's current income and expense sums, so it
 * matches whatever period the chart shows. It formats the result with AppConfig.formatAmount and
 * shows it in a dialog whose only button just closes it.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.view.View;

import com.selnedor.util.AppConfig;

/**
 * Shows the whole balance (income less expense) of the charted period, which its cut-off total may not show in full.
 */
class BalanceClickListener implements View.OnClickListener {
	private final AccountChartActivity activity;

	BalanceClickListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("结余")
				.setMessage(AppConfig.formatAmount(activity.calculateSumIncome() - activity.calculateSumExpense()))
				.setPositiveButton("确定", null).show();
	}
}
