/*
 * Reads and writes the contact table through the shared RsSQLiteHelper, keyed on username.
 * saveContact upserts by trying an update and then an insert. getContactList loads every row into
 * a map by user name. deleteStrangers drops the rows flagged as strangers.
 * CREATE_SQL_CONTACT_TABLE is only the statement text and is not executed here.
 */
package com.selnedor.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnedor.chat.domain.Contact;
import com.selnedor.data.RsSQLiteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Contacts in the app database, one row per user name, in the columns Contact(Cursor) reads.
 */
public class ContactDao {

	public static final String TABLE_NAME = "contact";

	public static final String CREATE_SQL_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(username TEXT PRIMARY KEY, nick TEXT, updated TEXT, portrait TEXT, comment TEXT,"
			+ " label TEXT, is_stranger INTEGER, mobile TEXT)";

	private final RsSQLiteHelper dbHelper;

	public ContactDao(Context context) {
		dbHelper = RsSQLiteHelper.getInstance(context);
	}

	/**
	 * Updates the row of the contact's user name, or inserts one.
	 */
	public void saveContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("username", contact.getUsername());
		values.put("nick", contact.getNick());
		values.put("updated", contact.getUpdated());
		values.put("portrait", contact.getPortrait());
		values.put("comment", contact.getComment());
		values.put("label", contact.getLabel());
		// The flag is stored as 1 or 0, which matches the "1" that deleteStrangers looks for.
		values.put("is_stranger", contact.getIsStranger() ? 1 : 0);
		values.put("mobile", contact.getMobile());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// update returns the number of rows changed, and 0 means no row has this user name yet, so
		// one is inserted. Because username is the primary key, at most one row can be updated.
		if (db.update(TABLE_NAME, values, "username = ?", new String[] { contact.getUsername() }) == 0) {
			db.insert(TABLE_NAME, null, values);
		}
	}

	public void deleteStrangers() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, "is_stranger = ?", new String[] { "1" });
	}

	public Map<String, Contact> getContactList() {
		Map<String, Contact> contacts = new HashMap<String, Contact>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Contact contact = new Contact(cursor);
				// Keys cannot collide because username is the table's primary key.
				contacts.put(contact.getUsername(), contact);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
