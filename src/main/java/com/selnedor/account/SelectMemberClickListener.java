/*
 * Opens AccountGroupMemberPickActivity in add mode with the current member id list. The picked
 * result returns to the create activity's onActivityResult under request code 0.
 */
package com.selnedor.account;

import android.content.Intent;
import android.view.View;

/**
 * Opens the contact picker (request 0) with the members chosen so far checked.
 */
class SelectMemberClickListener implements View.OnClickListener {
	private final CreateAccountGroupActivity activity;

	SelectMemberClickListener(CreateAccountGroupActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, AccountGroupMemberPickActivity.class);
		intent.putStringArrayListExtra("users", activity.mMemberIds);
		intent.putExtra("add", true);
		activity.startActivityForResult(intent, 0);
	}
}
