/*
 * Routes every click of the chart screen to the shared activity, which owns the mode, the chart
 * type and the statistic type. The listener only reads mode and writes statType and the arrow
 * buttons' visibility.
 */
package com.selnedor.account;

import android.view.View;

import com.cyrorel.assistant.R;

/**
 * Clicks of the chart screen: the ◀ ▶ buttons step a month (a year in the year modes), the date
 * opens the time range chooser, the two tabs pick expense or income, and the arrow buttons switch
 * between the pie and the bar chart.
 */
class ChartClickListener implements View.OnClickListener {
	private final AccountChartActivity activity;

	ChartClickListener(AccountChartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Modes 2 and 4 step by year. Every other mode value steps by month, so a new mode that
		// spans years must be added here.
		boolean yearMode = activity.mode == 2 || activity.mode == 4;
		switch (v.getId()) {
		case R.id.last_month:
			if (yearMode) {
				activity.previousYear();
			} else {
				activity.previousMonth();
			}
			break;
		case R.id.next_month:
			if (yearMode) {
				activity.nextYear();
			} else {
				activity.nextMonth();
			}
			break;
		case R.id.yearmonth:
			activity.showTimeChooser();
			break;
		case R.id.expand_chart_tv:
			// The expense tab passes 2 and the income tab passes 1, the statType values that
			// selectTab compares against.
			selectTab(2, activity.expandChartText, activity.incomeChartText);
			break;
		case R.id.income_chart_tv:
			selectTab(1, activity.incomeChartText, activity.expandChartText);
			break;
		case R.id.imageButton_right:
			activity.toggleChartType();
			// Only one arrow button is visible at a time: after toggling, the opposite one is
			// shown so the next tap toggles back.
			activity.leftButton.setVisibility(View.VISIBLE);
			activity.rightButton.setVisibility(View.GONE);
			break;
		case R.id.imageButton_left:
			activity.toggleChartType();
			activity.leftButton.setVisibility(View.GONE);
			activity.rightButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Charts the entries of the type (1 income, 2 expense) and marks its tab.
	 */
	private void selectTab(int type, android.widget.TextView selected, android.widget.TextView other) {
		// Both tabs are repainted on every tap, so the pair can never end up both looking
		// selected.
		selected.setBackgroundColor(activity.getResources().getColor(R.color.blue_primary_color));
		selected.setTextColor(0xFFFFFFFF);
		other.setBackgroundColor(activity.getResources().getColor(R.color.gray_code_btn));
		other.setTextColor(0xFF000000);
		// Redraws only when the type really changes, so tapping the tab that is already selected
		// skips refresh2.
		if (activity.statType != type) {
			activity.statType = type;
			activity.refresh2();
		}
	}
}
