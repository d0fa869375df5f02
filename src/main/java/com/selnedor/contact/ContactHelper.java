/*
 * Single, lazily created entry point for contact lookups and updates, backed by the in-memory
 * contact map held by RemindApplication and by ContactDao storage. Writes go to both the database
 * and the map, and the writing methods are synchronized on this instance so they do not
 * interleave. Stranger records are fetched and stored on a background thread through SaveStranger.
 */
package com.selnedor.contact;

import android.content.Context;
import android.util.Log;

import com.selnedor.chat.db.ContactDao;
import com.selnedor.chat.domain.Contact;
import com.selnedor.ui.RemindApplication;

import java.util.Map;

public class ContactHelper {
	static private ContactHelper me = null;

	
	static public ContactHelper getInstance() {
		if(me == null) {
			me = new ContactHelper();
		}
		return me;

	}
	
	public Contact getContact(String userID) {
		return RemindApplication.getInstance().getContact(userID);
	}
	
	public Contact getSMSContact(String MobileID , String nick) {
		return RemindApplication.getInstance().getSMSContact( MobileID ,  nick);
	}	
	
	/**
	 * Scans the in-memory map for a contact whose stored mobile has at least 11 characters and
	 * forms the end of the given number, so a number carrying an extra prefix still matches the
	 * stored 11-digit form. Shorter stored numbers and contacts without a mobile are skipped, and
	 * null is returned when none match.
	 */
	public Contact getContactByMobile(String mobile) {
		
		Contact contact;
		Map<String, Contact> contactList = RemindApplication.getInstance().getContactList();
		contact = null;
		for (Map.Entry<String, Contact> entry : contactList.entrySet()) {
			String m;
			contact = entry.getValue();
			if(contact.getMobile() == null)
				continue;
			
			m = contact.getMobile();
			
			// 至少11位，且与所给号码的末尾相同
			if( m.length() >= 11 ) {
				if(mobile.endsWith(m)) {
					return contact;
				}
			}			
		}
		return null;
	}
	
	
	/**
	 * Falls back to the raw user id when the contact is unknown.
	 */
	public String getDisplayName(String userID) {
		Contact c = getContact(userID);
		String nickname;
		
		nickname = null;
		
		if(c != null) {
			nickname = c.getDisplayName();
			
		}else {
			nickname = userID;
		}		
		return nickname;
	}
	
	/**
	 * Writes to the database first, then puts the contact into the shared map under its user name,
	 * replacing any entry with that key.
	 */
	synchronized public void saveContact(Context context, Contact c) {
		ContactDao dao = new ContactDao(context);
		dao.saveContact(c);					
		Map<String, Contact> localUsers = RemindApplication.getInstance().getContactList();
		localUsers.put(c.getUsername(), c);	
	}
	
	/**
	 * Clears stranger rows from storage, then reloads the contact list through hxSDKHelper.
	 */
	synchronized public void removeStrangers(Context context) {
		ContactDao dao = new ContactDao(context);
		dao.deleteStrangers();
		RemindApplication.getInstance();
		RemindApplication.hxSDKHelper.refreshContactList();	
	}
	


	public void log() {
		Log.d("Contact","Contacts List:");
		Contact contact;
		Map<String, Contact> localUsers = RemindApplication.getInstance().getContactList();
	    for (Map.Entry<String, Contact> entry : localUsers.entrySet()) {
	    	contact = entry.getValue();
	    	contact.log();
	    }			
	}
	
	/**
	 * Only updates contacts already in the map; an unknown id is ignored, and nothing is written
	 * to the database for it.
	 */
	public synchronized void updateMobile(Context context, String userId, String mobile ) {
		Contact c;
		Map<String, Contact> localUsers = RemindApplication.getInstance().getContactList();
		c = localUsers.get(userId);
		if(c != null) {
			c.setMobile(mobile);
			localUsers.put(c.getUsername(), c);
			ContactDao dao = new ContactDao(context);
			dao.saveContact(c);
		}
	}
	
	/**
	 * Same pattern as updateMobile, for the portrait value.
	 */
	public synchronized void updatePortrait(Context context, String userId, String portrait ) {
		Contact c;
		Map<String, Contact> localUsers = RemindApplication.getInstance().getContactList();
		c = localUsers.get(userId);
		if(c != null) {
			c.setPortrait(portrait);
			localUsers.put(c.getUsername(), c);
			ContactDao dao = new ContactDao(context);
			dao.saveContact(c);
		}
	}
	/**
	 * 保存陌生人
	 */
	public void saveStranger(Context context, String userID) {
		
		// Wraps the single id in an array so the same background fetch-and-save serves both single
		// and batch calls.
		String userIDs[] = new String[1];
		userIDs[0] = userID;
		SaveStranger save = new SaveStranger(context);
		save.saveStranger(userIDs);
	}
	
	/**
	 * 批量保存陌生人
	 */	
	public void saveStrangers(Context context, String userIDs[]) {
		SaveStranger save = new SaveStranger(context);
		save.saveStranger(userIDs);
	}
	
	
	
	/**
	 * Returns true and starts a background save when the map exists but lacks userID. Returns
	 * false when the id is already present or the map is null, and then nothing is fetched.
	 */
	public boolean checkStranger(Context context, String userID) {
		Map<String, Contact> contacts;
		
		contacts = RemindApplication.getInstance().getContactList();
		if( contacts != null && !contacts.containsKey(userID)) {
			
			SaveStranger save = new SaveStranger(context);
			String[] userIDs = {userID};
			save.saveStranger(userIDs);		
			return true;
		}
		
		
		return false;
	}

}
