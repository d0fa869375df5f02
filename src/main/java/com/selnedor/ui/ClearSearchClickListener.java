/*
 * Empties the forward screen's search field in place, so its text watchers run just as they do for
 * typed input.
 */
package com.selnedor.ui;

import android.view.View;

/**
 * Clears the search text of the forward contact list.
 */
class ClearSearchClickListener implements View.OnClickListener {
	private final ForwardRecordActivity activity;

	ClearSearchClickListener(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.searchEdit.getText().clear();
	}
}
