/*
 * A tap handler that does nothing; the activity passed to it is not kept.
 */
package com.selnedor.reminder;

import android.view.View;
import android.widget.AdapterView;

/**
 * Rows of AlarmSortListViewActivity: that screen only lists and adds categories, so a tap does
 * nothing further.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	ListItemClickListener(AlarmSortListViewActivity activity) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
