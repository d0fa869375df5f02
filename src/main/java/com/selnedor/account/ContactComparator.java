/*
 * Sort key for the picker's contacts. compare uses only the two users, not the held activity.
 */
package com.selnedor.account;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Comparator;

/**
 * Orders the picker's contacts by initial letter ("#" and unknown last), then by user name.
 */
class ContactComparator implements Comparator<EaseUser> {
	private final AccountGroupMemberPickActivity activity;

	ContactComparator(AccountGroupMemberPickActivity activity) {
		this.activity = activity;
	}

	public int compare(EaseUser a, EaseUser b) {
		int byLetter = letter(a).compareTo(letter(b));
		return byLetter != 0 ? byLetter : a.getUsername().compareTo(b.getUsername());
	}

	private static String letter(EaseUser user) {
		String letter = user.getInitialLetter();
		return letter == null || letter.equals("#") ? "\uffff" : letter;
	}
}
