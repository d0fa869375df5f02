/*
 * Sorts by initial letter, then by display name, each compared with compareTo; the activity passed
 * in is not kept.
 */
package com.selnedor.ui;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Comparator;

/**
 * Orders contacts by initial letter, then by display name.
 */
class ContactInitialComparator implements Comparator<EaseUser> {

	ContactInitialComparator(ForwardRecordActivity activity) {
	}

	public int compare(EaseUser lhs, EaseUser rhs) {
		int result = lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
		if (result != 0) {
			return result;
		}
		return lhs.getDisplayName().compareTo(rhs.getDisplayName());
	}
}
