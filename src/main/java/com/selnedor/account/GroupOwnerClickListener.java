/*
 * Opens the contact detail screen for the group owner. profile is static and takes any user name.
 */
package com.selnedor.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactDetailActivity;
import com.selnedor.contact.ContactHelper;

/**
 * A tap on the owner shows the owner's contact details.
 */
class GroupOwnerClickListener implements View.OnClickListener {
	private final AccountGroupDetailActivity activity;

	GroupOwnerClickListener(AccountGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// groupInfo must already be loaded by MSG_DETAIL, because ownerId comes from it.
		activity.startActivity(profile(activity, activity.groupInfo.ownerId));
	}

	/** A group member's profile offers a message to a friend (no stranger) and the add-friend button to others. */
	static Intent profile(Context context, String name) {
		Contact c = ContactHelper.getInstance().getContact(name);
		// A contact that is missing counts as no friend; for example, an owner not in the contacts
		// gets the add-friend button and no send option.
		boolean friend = c != null && !c.getIsStranger();
		return new Intent(context, ContactDetailActivity.class)
				.putExtra(ContactDetailActivity.INTENT_EXTRA_USER_ID, name)
				.putExtra(ContactDetailActivity.INTENT_EXTRA_NEED_SEND, friend)
				.putExtra(ContactDetailActivity.INTENT_EXTRA_NEED_ADD_FRIEND, !friend);
	}
}
