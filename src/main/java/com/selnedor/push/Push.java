/*
 * Reads and writes rows of the push table through the content resolver and keeps the static unread
 * flag. createContentValues builds the one column set that both insertPush and updatePush write,
 * so a field added to PushData must be added there before either path stores it. insertDraft
 * builds on insertPush and markRead builds on updatePush. markRead then counts the unread received
 * pushes to reset hasNewPush.
 */
package com.selnedor.push;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Stores pushes, drafts and published posts in the push table through RecordProvider.
 */
public class Push {

	private static final String TAG = "Push";

	/**
	 * True while a received push is unread: set when one arrives, recomputed when one is read. The
	 * self-media tab label of MainActivity shows it.
	 */
	public static boolean hasNewPush = false;

	/**
	 * All stored columns except the row id, so an insert always gets a new row.
	 */
	public static ContentValues createContentValues(PushData push) {
		ContentValues values = new ContentValues();
		values.put(PushData.Columns.TITLE, push.title);
		values.put(PushData.Columns.MESSAGE, push.message);
		values.put(PushData.Columns.AUTHOR, push.author);
		values.put(PushData.Columns.LINK, push.link);
		values.put(PushData.Columns.DATE, push.date);
		values.put(PushData.Columns.READ, push.read);
		values.put(PushData.Columns.CREATED, push.created);
		values.put(PushData.Columns.TYPE, push.type);
		return values;
	}

	/**
	 * Inserts the push as a new row and returns its id, which is also set on the push.
	 */
	public static long insertPush(Context context, PushData push) {
		Uri uri = context.getContentResolver().insert(PushData.Columns.CONTENT_URI,
				createContentValues(push));
		// The URI the provider returns ends in the new row id. Storing it on the push lets a later
		// updatePush, or the notification id, address the same row.
		push.id = ContentUris.parseId(uri);
		Log.d(TAG, "insertPush " + uri);
		return push.id;
	}

	public static long insertDraft(Context context, PushData push) {
		// Overwrites whatever type the push had, so the stored row always lands in the drafts
		// list.
		push.type = PushData.TYPE_DRAFT;
		return insertPush(context, push);
	}

	/**
	 * Writes the push over its row; returns the number of rows changed.
	 */
	public static int updatePush(Context context, PushData push) {
		// The row is addressed by id alone, so the push must have been inserted, or read from a
		// cursor, to carry its real row id.
		Uri uri = ContentUris.withAppendedId(PushData.Columns.CONTENT_URI_PATH, push.id);
		return context.getContentResolver().update(uri, createContentValues(push), null, null);
	}

	/**
	 * Marks the push read and recomputes hasNewPush from the received pushes still unread.
	 */
	public static void markRead(Context context, PushData push) {
		// An already read push skips the write, but the flag below is still recounted.
		if (push.read != 1) {
			push.read = 1;
			updatePush(context, push);
		}
		Cursor cursor = context.getContentResolver().query(PushData.Columns.CONTENT_URI,
				new String[] { PushData.Columns._ID }, "type=? and read=?",
				new String[] { String.valueOf(PushData.TYPE_PUSH), "0" }, null);
		if (cursor != null) {
			// Only type 0 rows are counted, so unread drafts or published posts never set the
			// flag. A null cursor leaves the flag as it was.
			hasNewPush = cursor.getCount() > 0;
			cursor.close();
		}
	}
}
