/*
 * A category tap only hides the soft keyboard, using the tapped view; the position and id are not
 * read.
 */
package com.selnedor.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a category closes the soft keyboard; editing and deleting are in its context menu.
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {
	private final AccountSortManageActivity activity;

	TagItemClickListener(AccountSortManageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.hideKeyboard(view);
	}
}
