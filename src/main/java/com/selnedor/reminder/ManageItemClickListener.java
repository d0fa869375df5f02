/*
 * Turns a tap on a category row into the activity's result. The row's cursor supplies the "sort"
 * column, and the recordId extra the activity was started with is passed back unchanged, or -1
 * when it was absent.
 */
package com.selnedor.reminder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a category of AlarmSortManageActivity picks it: the screen returns the recordId it was
 * started with and the category name as "recordTag".
 */
class ManageItemClickListener implements AdapterView.OnItemClickListener {

	private final AlarmSortManageActivity mActivity;

	ManageItemClickListener(AlarmSortManageActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		// A null item leaves the screen open with no result set.
		if (c != null) {
			Intent data = new Intent();
			data.putExtra("recordId", mActivity.getIntent().getIntExtra("recordId", -1));
			data.putExtra("recordTag", c.getString(c.getColumnIndex("sort")));
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}
}
