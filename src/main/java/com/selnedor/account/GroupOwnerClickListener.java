package com.selnedor.account;

import android.content.Intent;
import android.view.View;

import com.selnedor.contact.ContactDetailActivity;

/**
 * A tap on the owner shows the owner's contact details.
 */
class GroupOwnerClickListener implements View.OnClickListener {
	private final AccountGroupDetailActivity activity;

	GroupOwnerClickListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ContactDetailActivity.class)
				.putExtra(ContactDetailActivity.INTENT_EXTRA_USER_ID, activity.groupInfo.ownerId));
	}
}
