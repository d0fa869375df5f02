/*
 * Every query and change is a static method taking a Context, and each one gets the writable
 * database from RsSQLiteHelper's shared instance. Whole-list reads return a provider Cursor that
 * the caller must close. Lookups by name or id query the table directly and close their own
 * cursor. Each write then calls notifyChange on the content uri, so observers of that uri are
 * told.
 */
package com.selnedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;


/**
 * An account category ("sort": id and name) in the account_sort table. The table is created with
 * the default categories, ids 1 to 14; the user's own categories follow them. Lists are read
 * through RecordProvider (SortContract.CONTENT_URI, columns _id and sort in that order); changes go
 * to the table directly and notify that uri. An entry's AccountData.sortId names its category, -1
 * none.
 */
public class AccountLabel {

	public static final String TABLE_NAME = "account_sort";

	/**
	 * These are inserted in order into a new AUTOINCREMENT table, so the first entry gets id 1 and
	 * the last gets id 14.
	 */
	private static final String[] DEFAULT_SORTS = { "餐饮", "交通", "购物", "居家", "通讯", "娱乐", "医疗",
			"教育", "人情", "旅行", "工资", "奖金", "理财", "借还" };

	public static final class SortContract {
		public static final Uri CONTENT_URI = Uri.parse("content://com.selnedor.data.record/account_sort");
		public static final String[] PROJECTION = { "_id", "sort" };
	}

	public int id;
	public String name;

	public AccountLabel(String name) {
		this(-1, name);
	}

	public AccountLabel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Creates the table with the default categories.
	 */
	public static void createTable(SQLiteDatabase db) {
		// Run this only when the table is new: the inserts below run even when the table already
		// exists, so the defaults would be added again.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, sort TEXT)");
		for (String name : DEFAULT_SORTS) {
			ContentValues values = new ContentValues();
			values.put("sort", name);
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * Categories matching the where clause (all for null), ordered by id.
	 */
	public static Cursor query(Context context, String where) {
		// The caller must close the returned cursor. ContentResolver.query returns null when the
		// provider cannot be reached.
		return context.getContentResolver().query(SortContract.CONTENT_URI, SortContract.PROJECTION, where, null, "_id");
	}

	public static Cursor queryLabels(Context context, String where) {
		return query(context, where);
	}

	public static Cursor querySorts(Context context, String where) {
		return query(context, where);
	}

	public static boolean exists(Context context, String name) {
		return countExisting(context, new AccountLabel(name)) > 0;
	}

	public static long countExisting(Context context, AccountLabel label) {
		// SQLite's default collation makes this an exact, case-sensitive match on the name, and
		// duplicates each add to the count.
		return DatabaseUtils.queryNumEntries(db(context), TABLE_NAME, "sort = ?", new String[] { label.name });
	}

	/**
	 * The id of the first category with this name, or -1.
	 */
	public static int getIdByName(Context context, String name) {
		int id = -1;
		// Ordering by _id means the lowest id wins when a name occurs more than once.
		Cursor cursor = db(context).query(TABLE_NAME, SortContract.PROJECTION, "sort = ?",
				new String[] { name }, null, null, "_id");
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public static int getSortId(Context context, String name) {
		return getIdByName(context, name);
	}

	/**
	 * The name of the category with this id, or null.
	 */
	public static String getSortName(Context context, int id) {
		String name = null;
		Cursor cursor = db(context).query(TABLE_NAME, SortContract.PROJECTION, "_id = ?",
				new String[] { "" + id }, null, null, null);
		if (cursor.moveToFirst()) {
			// Column 1 is sort, following the order of PROJECTION.
			name = cursor.getString(1);
		}
		cursor.close();
		return name;
	}

	/**
	 * The new row id, or -1.
	 */
	public static long insert(Context context, AccountLabel label) {
		ContentValues values = new ContentValues();
		values.put("sort", label.name);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and notifyChange runs
		// either way.
		long id = db(context).insert(TABLE_NAME, null, values);
		notifyChange(context);
		return id;
	}

	/**
	 * Renames the category with the label's id; returns the number of rows changed.
	 */
	public static int update(Context context, AccountLabel label) {
		ContentValues values = new ContentValues();
		values.put("sort", label.name);
		// A label made with the one-argument constructor has id -1, which matches no row, so the
		// update returns 0.
		int number = db(context).update(TABLE_NAME, values, "_id = ?", new String[] { "" + label.id });
		notifyChange(context);
		return number;
	}

	/**
	 * Deletes the categories with the label's name; returns the number of rows deleted.
	 */
	public static int delete(Context context, AccountLabel label) {
		// Only the name is used, so a label made with just a name is enough to delete.
		int number = db(context).delete(TABLE_NAME, "sort = ?", new String[] { label.name });
		notifyChange(context);
		return number;
	}

	/**
	 * Deletes the categories whose ids are listed, such as "15,16"; returns the number of rows
	 * deleted.
	 */
	public static int deleteByNames(Context context, String ids) {
		// The id list is handled by RsSQLiteHelper.deleteByIds; this method only adds the change
		// notice.
		int number = RsSQLiteHelper.deleteByIds(db(context), TABLE_NAME, ids);
		notifyChange(context);
		return number;
	}

	private static SQLiteDatabase db(Context context) {
		// Each call asks the shared helper for the writable database again, and the direct lookups
		// read through it as well.
		return RsSQLiteHelper.getInstance(context).getWritableDatabase();
	}

	private static void notifyChange(Context context) {
		context.getContentResolver().notifyChange(SortContract.CONTENT_URI, null);
	}
}
