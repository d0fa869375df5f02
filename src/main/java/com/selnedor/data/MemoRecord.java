/*
 * Extends the memo row with a chat recipient and group name, which save() folds into the memo's
 * "to" field before inserting or updating. The label helpers treat the label column on its own.
 * They list the distinct labels in use, delete label-only rows, and rename a label across all
 * rows.
 */
package com.selnedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The memo as the chat, SMS, forward and label screens name it: the same row of the memo table as
 * MemoData, plus the chat user or group a forwarded memo went to, and the memo labels kept in the
 * label column.
 */
public class MemoRecord extends MemoData {

	public String toChatUser;

	public String groupName;

	public MemoRecord() {
	}

	/** A memo of the memo tab, to forward. */
	public MemoRecord(MemoData memo) {
		super(memo);
	}

	public static long save(Context context, MemoRecord record) {
		// A null nullColumnHack is passed on to insert.
		return save(context, null, record);
	}

	/**
	 * A set chat user or group becomes the memo's recipient; a new memo (id -1) is inserted, a
	 * stored one updated, and either way a sync record is queued.
	 */
	public static long save(Context context, String nullColumnHack, MemoRecord record) {
		if (record.toChatUser != null) {
			record.to = record.toChatUser;
		}
		// Checked after toChatUser, so when both are set the group name becomes the recipient.
		if (record.groupName != null) {
			record.to = record.groupName;
		}
		return record.id == -1 ? insert(context, nullColumnHack, record) : update(context, record);
	}

	/**
	 * One row per label in use, oldest first, with an _id for cursor adapters. The caller closes
	 * the cursor.
	 */
	public static Cursor queryLabels(Context context) {
		SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();
		// Grouping by label with MIN(_id) aliased as _id gives each label the id of its earliest
		// row. For example, rows (5, "work"), (2, "home") and (9, "work") yield (2, "home") then
		// (5, "work"). The <>'' test also drops NULL labels, since NULL compares as unknown.
		return db.query(TABLE_NAME, new String[] { "MIN(" + Columns._ID + ") AS " + Columns._ID, Columns.LABEL },
				Columns.LABEL + "<>''", null, Columns.LABEL, null, Columns._ID);
	}

	/** Removes the rows that hold only this label; memos carrying it keep it until updateLabel. */
	public static int deleteLabel(Context context, String label) {
		SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();
		// The CONTENT IS NULL test limits the delete to rows that exist only to hold the label.
		return db.delete(TABLE_NAME, Columns.LABEL + "=? AND " + Columns.CONTENT + " IS NULL",
				new String[] { label });
	}

	/** Renames a label on every row carrying it; an empty new label takes it off. */
	public static int updateLabel(Context context, String oldLabel, String newLabel) {
		ContentValues values = new ContentValues();
		// With an empty newLabel the rows drop out of queryLabels, whose filter skips empty
		// labels.
		values.put(Columns.LABEL, newLabel);
		SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();
		return db.update(TABLE_NAME, values, Columns.LABEL + "=?", new String[] { oldLabel });
	}
}
