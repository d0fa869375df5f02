/*
 * Turns the device's phone numbers into EaseUser entries and keeps them in one shared static list.
 * prepare must run first, because the phone book is read through the application context it
 * stores. getContacts reads the phone book only while the list is null and then returns that same
 * list to every caller. prepare(ctx, null) makes the next call read the phone book again.
 */
package com.selnedor.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book's numbers as users: the number (spaces and dashes removed) is the user name and
 * the mobile, the contact's name is the nick, and its first letter A-Z (else "#") the initial.
 */
public class ContactsHelper {

	private static Context appContext;
	/**
	 * Null means the phone book has not been read yet, or prepare cleared it. Once filled, every
	 * caller gets this same list instance.
	 */
	private static List<EaseUser> contacts;

	/**
	 * Binds the helper to the application and sets the contacts it hands out; null makes the next
	 * getContacts read the phone book again.
	 */
	public static synchronized void prepare(Context context, List<EaseUser> loaded) {
		appContext = context.getApplicationContext();
		contacts = loaded;
	}

	/**
	 * Synchronized with prepare, so two callers cannot both see null and read the phone book
	 * twice. The read runs while the lock is held.
	 */
	public static synchronized List<EaseUser> getContacts() {
		if (contacts == null) {
			contacts = readPhoneBook();
		}
		return contacts;
	}

	/**
	 * Ordered by the contact's name; an unreadable phone book gives an empty list.
	 */
	private static List<EaseUser> readPhoneBook() {
		List<EaseUser> users = new ArrayList<EaseUser>();
		// There is one row per phone number, so a contact with two numbers gives two users with
		// the same nick. Two contacts sharing a number give two users with the same user name.
		Cursor cursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor == null) {
			return users;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String number = cursor.getString(1);
			if (TextUtils.isEmpty(number)) {
				continue;
			}
			// Only spaces and dashes are removed. For example, "138 1234-5678" becomes
			// "13812345678", while "+86 (10)" keeps its plus sign and brackets as "+86(10)".
			number = number.replace(" ", "").replace("-", "");
			EaseUser user = new EaseUser(number);
			user.setNick(name);
			user.setMobile(number);
			// For example, "bob" gives "B" and "3D Print" gives "#". An accented first letter such
			// as "é" upper-cases to "É", which is outside A-Z, so it also gets "#".
			String initial = "#";
			if (!TextUtils.isEmpty(name)) {
				char c = Character.toUpperCase(name.charAt(0));
				if (c >= 'A' && c <= 'Z') {
					initial = String.valueOf(c);
				}
			}
			user.setInitialLetter(initial);
			users.add(user);
		}
		// The cursor is closed only after the whole loop has finished.
		cursor.close();
		return users;
	}
}
