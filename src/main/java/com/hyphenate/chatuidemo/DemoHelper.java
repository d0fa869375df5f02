/*
 * Lazy singleton over the Hyphenate client and the app's own contact store. isLoggedIn only checks
 * whether the chat client has a current user name. getContactList copies each Contact from
 * RemindApplication.hxSDKHelper into a fresh EaseUser, field by field, so changes to the returned
 * users do not reach the stored Contact objects.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.chat.domain.Contact;
import com.selnedor.ui.RemindApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Hyphenate-side front of the app's chat helper: login state from the chat client, contacts from
 * RemindApplication's helper as EaseUser rows.
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().getCurrentUser() != null;
	}

	/**
	 * A new map on each call, keyed by user name.
	 */
	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		for (Contact c : RemindApplication.hxSDKHelper.getContactList().values()) {
			// The user name is both the EaseUser's id and the map key, so when two contacts share
			// a name only the later one is kept.
			EaseUser user = new EaseUser(c.getUsername());
			user.setNick(c.getNick());
			user.setMobile(c.getMobile());
			user.setPortrait(c.getPortrait());
			user.setComment(c.getComment());
			user.setLabel(c.getLabel());
			user.setUpdated(c.getUpdated());
			user.setIsStranger(c.getIsStranger());
			users.put(c.getUsername(), user);
		}
		return users;
	}
}
