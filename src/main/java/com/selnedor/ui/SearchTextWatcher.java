/*
 * Watcher for the search box of ForwardRecordActivity. Only onTextChanged does any work.
 */
package com.selnedor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the forward contact list by the search text and shows the clear button while there is
 * text.
 */
class SearchTextWatcher implements TextWatcher {
	private final ForwardRecordActivity activity;

	SearchTextWatcher(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filter.filter runs asynchronously, so the list may redraw shortly after this call
		// returns.
		activity.contactAdapter.getFilter().filter(s);
		if (s.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
