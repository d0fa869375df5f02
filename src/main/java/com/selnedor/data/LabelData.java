/*
 * Keeps contact tags in the contact_tag table. Lists are read through the content provider's uri,
 * while lookups, counts and changes use the helper's database directly. Each change then notifies
 * the provider uri so that list readers can refresh. Names are not unique in the table: lookups
 * return the lowest id, and deletion by name removes every row with that name.
 */
package com.selnedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;


/**
 * A contact tag (id and name) in the contact_tag table. Lists are read through RecordProvider
 * (TagColumns.contentUri, columns _id and tagname in that order); changes go to the table directly
 * and notify that uri.
 */
public class LabelData {

	public static final String TABLE_NAME = "contact_tag";

	/**
	 * IF NOT EXISTS lets the statement run on every open without failing on an existing table.
	 */
	public static final String CREATE_SQL_TAG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, tagname TEXT)";

	public static final class TagColumns {
		public static final Uri contentUri = Uri.parse("content://com.selnedor.data.record/contact_tag");
		/**
		 * Column order matters: getTagId reads the id as column 0.
		 */
		public static final String[] projection = { "_id", "tagname" };
	}

	public int tagId;
	public String tagName;

	public LabelData(String tagName) {
		// -1 marks a tag that has no row yet; updateLabel with this id matches nothing.
		this(-1, tagName);
	}

	public LabelData(int tagId, String tagName) {
		this.tagId = tagId;
		this.tagName = tagName;
	}

	/**
	 * Tags matching the where clause (all for null), ordered by id.
	 */
	public static Cursor query(Context context, String where) {
		// The where clause goes to the provider with no arguments, so any values must already be
		// written into the text.
		return context.getContentResolver().query(TagColumns.contentUri, TagColumns.projection, where, null, "_id");
	}

	public static Cursor queryLabels(Context context, String where) {
		return query(context, where);
	}

	/**
	 * The id of the first tag with this name, or -1.
	 */
	public static int getTagId(Context context, String tagName) {
		int id = -1;
		// Sorted by _id, so when several tags share the name, the one inserted first wins.
		Cursor cursor = db(context).query(TABLE_NAME, TagColumns.projection, "tagname = ?",
				new String[] { tagName }, null, null, "_id");
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public static int queryIdByName(Context context, String tagName) {
		return getTagId(context, tagName);
	}

	public static long countTags(Context context, LabelData tag) {
		// Compares only the name; tagId is ignored.
		return DatabaseUtils.queryNumEntries(db(context), TABLE_NAME, "tagname = ?", new String[] { tag.tagName });
	}

	/**
	 * The new row id, or -1.
	 */
	public static long insert(Context context, LabelData tag) {
		ContentValues values = new ContentValues();
		values.put("tagname", tag.tagName);
		// SQLiteDatabase.insert returns -1 on failure, and the uri is notified either way.
		long id = db(context).insert(TABLE_NAME, null, values);
		notifyChange(context);
		return id;
	}

	/**
	 * Renames the tag with the label's id; returns the number of rows changed.
	 */
	public static int updateLabel(Context context, LabelData tag) {
		ContentValues values = new ContentValues();
		values.put("tagname", tag.tagName);
		// Matched by id, not name; a tag still holding -1 changes 0 rows.
		int number = db(context).update(TABLE_NAME, values, "_id = ?", new String[] { "" + tag.tagId });
		notifyChange(context);
		return number;
	}

	/**
	 * Deletes the tags with the label's name; returns the number of rows deleted.
	 */
	public static int delete(Context context, LabelData tag) {
		// Matched by name alone, so duplicates of that name go too, whatever the label's id.
		int number = db(context).delete(TABLE_NAME, "tagname = ?", new String[] { tag.tagName });
		notifyChange(context);
		return number;
	}

	/**
	 * Deletes the tags whose ids are listed, such as "3,7,"; returns the number of rows deleted.
	 */
	public static int deleteByIds(Context context, String ids) {
		int number = RsSQLiteHelper.deleteByIds(db(context), TABLE_NAME, ids);
		notifyChange(context);
		return number;
	}

	private static SQLiteDatabase db(Context context) {
		return RsSQLiteHelper.getInstance(context).getWritableDatabase();
	}

	private static void notifyChange(Context context) {
		// Writes here skip the provider, so observers registered on the uri learn of them only
		// through this call.
		context.getContentResolver().notifyChange(TagColumns.contentUri, null);
	}
}
