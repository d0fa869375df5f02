/*
 * Gives the v2 screens one place to look users up and to write them back. Reads try DemoHelper's
 * contact list first and then the cache of server lookups. Writes copy the EaseUser into a Contact
 * and hand it to ContactHelper. updateMemoName and setFriendLabels change the found object itself,
 * then save it and cache it, so a later getUser sees the new value whether the name came from the
 * saved list or the cache.
 */
package com.selnedor.contact;

import android.content.Context;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.chat.domain.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * Contacts for the v2 screens as EaseUser: the saved contact list is ContactHelper's (database and
 * RemindApplication's map), and users looked up on the server are kept in a memory cache.
 */
public class ContactManager {
	static private ContactManager me = null;

	/**
	 * Every access goes through a synchronized method, so this map is guarded by the manager's
	 * lock.
	 */
	private final Map<String, EaseUser> cachedUsers = new HashMap<String, EaseUser>();

	static public synchronized ContactManager getInstance() {
		if(me == null) {
			// The instance is created lazily under the class lock, so concurrent first calls get
			// the same instance.
			me = new ContactManager();
		}
		return me;
	}

	/**
	 * A saved contact, or null.
	 */
	public EaseUser getContact(String userName) {
		return DemoHelper.getInstance().getContactList().get(userName);
	}

	public synchronized EaseUser getCachedUser(String userName) {
		return cachedUsers.get(userName);
	}

	/**
	 * The saved contact, else the cached user; null when neither knows the name.
	 */
	public EaseUser getUser(String userName) {
		EaseUser user = getContact(userName);
		if(user == null) {
			user = getCachedUser(userName);
		}
		return user;
	}

	/**
	 * context is not used here. A later user with the same user name replaces the earlier one.
	 */
	public synchronized void cacheUser(Context context, EaseUser user) {
		cachedUsers.put(user.getUsername(), user);
	}

	public void updateUserInCache(Context context, EaseUser user) {
		cacheUser(context, user);
	}

	/**
	 * Writes the user to the contact database and the contact list.
	 */
	public void saveUser(Context context, EaseUser user) {
		// Every Contact field is set from the user, so a null in the user is passed on as null.
		Contact c = new Contact();
		c.setUsername(user.getUsername());
		c.setNick(user.getNick());
		c.setMobile(user.getMobile());
		c.setPortrait(user.getPortrait());
		c.setComment(user.getComment());
		c.setLabel(user.getLabel());
		c.setUpdated(user.getUpdated());
		c.setIsStranger(user.getIsStranger());
		ContactHelper.getInstance().saveContact(context, c);
	}

	public void updateUserInDb(Context context, EaseUser user) {
		saveUser(context, user);
	}

	public void saveContact(Context context, EaseUser user) {
		saveUser(context, user);
	}

	/**
	 * The remark (comment) of a known user, saved and cached; an unknown name changes nothing.
	 */
	public void updateMemoName(Context context, String userName, String memoName) {
		EaseUser user = getUser(userName);
		if(user != null) {
			user.setComment(memoName);
			saveUser(context, user);
			cacheUser(context, user);
		}
	}

	/**
	 * The tag ids ("3,7") of a known user, saved and cached; an unknown name changes nothing.
	 */
	public void setFriendLabels(Context context, String userName, String labelIds) {
		EaseUser user = getUser(userName);
		if(user != null) {
			user.setLabel(labelIds);
			saveUser(context, user);
			cacheUser(context, user);
		}
	}
}
