/*
 * Keeps one lazily loaded map of contacts keyed by user name. Every read goes through
 * getContactList, which loads from ContactDao while the map is null. Refresh and logout reset the
 * map to null so the next read reloads it, and access to the field is synchronized on the helper.
 */
package com.selnedor.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.selnedor.chat.applib.controller.HXSDKHelper;
import com.selnedor.chat.db.ContactDao;
import com.selnedor.chat.domain.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the in-memory contact list (user name to Contact), loaded from ContactDao on first use.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, Contact> contactList = null;

	public synchronized Map<String, Contact> getContactList() {
		if (contactList == null) {
			// Without an app context the map is an empty HashMap, which stays cached until it is
			// set, refreshed or cleared by logout.
			if (appContext != null) {
				contactList = new ContactDao(appContext).getContactList();
			} else {
				contactList = new HashMap<String, Contact>();
			}
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, Contact> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Reloads the list from the database.
	 */
	public synchronized void refreshContactList() {
		contactList = null;
		getContactList();
	}

	public Contact getContact(String hxId) {
		return getContactList().get(hxId);
	}

	/**
	 * Contacts whose display name contains the given text.
	 */
	public Map<String, Contact> getSearchContact(String nick) {
		Map<String, Contact> result = new HashMap<String, Contact>();
		for (Contact c : getContactList().values()) {
			// A case-sensitive substring match; a null nick matches nothing and yields an empty
			// map.
			if (nick != null && c.getDisplayName().contains(nick)) {
				result.put(c.getUsername(), c);
			}
		}
		return result;
	}

	/**
	 * By mobile first (a stored number of at least 11 characters that ends the given one, spaces
	 * and dashes ignored), then by display name or nick; null when neither matches.
	 */
	public Contact getSMSContact(String mobileID, String nick) {
		Map<String, Contact> contacts = getContactList();
		if (!TextUtils.isEmpty(mobileID)) {
			// For example, a given "+8612345678901" matches a stored "123 4567 8901". A stored
			// "4567" never matches because it is under 11 characters.
			String mobile = mobileID.replace(" ", "").replace("-", "");
			for (Contact c : contacts.values()) {
				String m = c.getMobile();
				if (m != null) {
					m = m.replace(" ", "").replace("-", "");
					if (m.length() >= 11 && mobile.endsWith(m)) {
						// The first match found is returned with no check for others.
						return c;
					}
				}
			}
		}
		if (!TextUtils.isEmpty(nick)) {
			for (Contact c : contacts.values()) {
				if (nick.equals(c.getDisplayName()) || nick.equals(c.getNick())) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Also drops the contact list of the account that logs out.
	 */
	@Override
	public void logout(EMCallBack callback) {
		// The map is cleared under the helper's lock before the parent logout runs, so a later
		// getContactList reloads it for whoever logs in next.
		synchronized (this) {
			contactList = null;
		}
		super.logout(callback);
	}
}
