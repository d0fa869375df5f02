/*
 * Moves the activity's shared cursor to the tapped row and reads column 0 as the tag id and column
 * 1 as its name. The list must be built on that same cursor so that positions line up.
 */
package com.selnedor.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a tag opens its edit dialog.
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {
	private final ContactLabelManageActivity activity;

	TagItemClickListener(ContactLabelManageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.cursor.moveToPosition(position);
		activity.showEditTagDialog(activity.cursor.getInt(0), activity.cursor.getString(1));
	}
}
