/*
 * Routes taps on the groups list. Row 0 opens the public groups, a row with no group behind it
 * starts group creation, and any other row opens the forward dialog for its group.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMGroup;
import com.selnedor.chat.activity.NewGroupActivity;

/**
 * The first row opens the public groups, the last creates a group, a group row opens the forward
 * dialog for that group.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
	private final ForwardRecord2GroupActivity activity;

	GroupItemClickListener(ForwardRecord2GroupActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null for the row that has no group behind it.
		EMGroup group = activity.adapter.getItem(position);
		// Position 0 is checked first, so whatever the adapter returns for that row is never used.
		if (position == 0) {
			activity.onPublicGroups(view);
		} else if (group == null) {
			// The new-group screen starts with request code 0, and its result comes back to the
			// activity's onActivityResult.
			activity.startActivityForResult(new Intent(activity, NewGroupActivity.class), 0);
		} else {
			activity.showForwardDialog(group);
		}
	}
}
