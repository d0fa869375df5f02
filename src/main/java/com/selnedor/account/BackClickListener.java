/*
 * Forwards the title bar's two buttons to the screen that owns it: back calls finish and save
 * calls createGroup. createGroup must therefore stay visible within this package.
 */
package com.selnedor.account;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Title bar of the new group screen: back closes it, save creates the group.
 */
class BackClickListener implements TitleBarEventListener {
	private final CreateAccountGroupActivity activity;

	BackClickListener(CreateAccountGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.finish();
	}

	@Override
	public void onSaveBtn() {
		activity.createGroup();
	}
}
