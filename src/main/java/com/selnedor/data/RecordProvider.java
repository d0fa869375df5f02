/*
 * A ContentProvider under the authority com.selnedor.data.record that maps content URIs onto
 * tables in the shared RsSQLiteHelper database. The static UriMatcher turns each URI into a match
 * code, and getTableName maps that code to a table. Each of query, insert, delete and update
 * switches on the same code. For id URIs it restricts rows by the second path segment, and for
 * some tables it also filters the account column to getUserId(). Writes notify the content
 * resolver, so cursors registered through setNotificationUri in query can refresh.
 */
package com.selnedor.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.push.PushData;
import com.selnedor.user.User;

import java.util.HashMap;
import java.util.Locale;

public class RecordProvider extends ContentProvider {

	private static final String TAG = "RecordProvider";

	/**
	 * Every URI the matcher below accepts must use this authority; ReminderTo.Columns also builds
	 * its URI from it.
	 */
	public static final String AUTHORITY = "com.selnedor.data.record";
	private static final String SCHEME = "content://";

	/**
	 * query uses this whenever the caller passes no sort order and the match case sets none, e.g.
	 * for user, push, memo and account URIs and their id forms.
	 */
	public static final String DEFAULT_SORT_ORDER = "created DESC ";

	private static final boolean DEBUG = false;

	/**
	 * The incoming URI matches the ALARMS URI pattern
	 */
	private static final int ALARMS = 20;

	/**
	 * The incoming URI matches the ALARM ID URI pattern
	 */
	private static final int ALARMS_ID = 21;

	/**
	 * The incoming URI matches the USER URI pattern
	 */
	private static final int USER = 22;

	/**
	 * The incoming URI matches the USER ID URI pattern
	 */
	private static final int USER_ID = 23;

	/**
	 * The incoming URI matches the Push URI pattern
	 */
	private static final int PUSH = 24;

	/**
	 * The incoming URI matches the Push ID URI pattern
	 */
	private static final int PUSH_ID = 25;

	/**
	 * The incoming URI matches the Memo URI pattern
	 */
	private static final int MEMO = 30;

	/**
	 * The incoming URI matches the Memo ID URI pattern
	 */
	private static final int MEMO_ID = 31;
	
	/**
	 * The incoming URI matches the Account URI pattern
	 */
	private static final int ACCOUNT = 32;

	/**
	 * The incoming URI matches the Account ID URI pattern
	 */
	private static final int ACCOUNT_ID = 33;

	/**
	 * The incoming URI matches the contact tag URI pattern
	 */
	private static final int CONTACT_TAG = 34;

	/**
	 * The incoming URI matches the account category URI pattern
	 */
	private static final int ACCOUNT_SORT = 35;
	
	/**
	 * Built once in the static block. A '#' pattern matches only a numeric segment, so a URI such
	 * as alarm/abc gets NO_MATCH.
	 */
	private static final UriMatcher sUriMatcher;

	private static HashMap<String, String> sProjectionMap;

	private static HashMap<String, String> sLiveFolderProjectionMap;

	/**
	 * Set in onCreate to the process-wide RsSQLiteHelper instance, so this provider and every
	 * other caller of getInstance share one helper.
	 */
	private SQLiteOpenHelper mOpenHelper;

	public static String sTableName = null;

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.notice.account";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.notice.account";

	public RecordProvider() {

	}

	@Override
	public boolean onCreate() {
		// Only fetches the helper; the database file itself is opened on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = RsSQLiteHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupby = null;

		int type = sUriMatcher.match(uri);
		// Because the table is resolved before the switch, an unmatched URI fails here with
		// "Unknown match -1" before the switch's own default case is reached.
		String tableName = getTableName(type);

		qb.setTables(tableName);

		// Restricts rows to the current user through the account column; a user id of abc gives
		// account='abc'.
		String whereUser = String.format(Locale.US, "%s='%s'",
				"account", getUserId());
		switch (type) {
		case USER:
		case PUSH:
			break;
		case ALARMS:
			qb.setTables(RsSQLiteHelper.TABLE_ALARM);
			qb.appendWhere(whereUser);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "enabled DESC,updated DESC";
			}
			break;

		case ALARMS_ID:
			qb.setTables(RsSQLiteHelper.TABLE_ALARM);
			// appendWhere joins its parts with no separator, so alarm/9 yields _id=9; unlike
			// ALARMS, no account filter is added.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));

			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "enabled DESC,updated DESC";
			}
			break;

		case MEMO:
		case ACCOUNT:
			qb.appendWhere(whereUser);
			break;
		case ACCOUNT_ID:
		case MEMO_ID:			
			// For memo/5 the clause becomes _id=5 AND account='<user>'. The explicit " AND " is
			// needed because appendWhere adds no conjunction.
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.appendWhere(" AND " + whereUser);
			break;
		case USER_ID:
		case PUSH_ID:
			// User and push rows are selected by id alone, with no account filter.
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			break;
		case CONTACT_TAG:
		case ACCOUNT_SORT:
			// Tag and label-sort URIs have no id form and no user filter, and they default to
			// ordering by _id.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id";
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Get the database and run the query
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// SQLiteQueryBuilder combines the where built above with the caller's selection using AND;
		// groupby stays null and no HAVING clause is passed.
		Cursor c = qb.query(db, projection, selection, selectionArgs, groupby,
				null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Only alarm, push and account URIs get a MIME type here; every other code, including user
		// and memo, throws IllegalArgumentException.
		switch (sUriMatcher.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARMS_ID:
			return "vnd.android.cursor.item/alarms";
		case PUSH:
			return "vnd.android.cursor.dir/push";
		case PUSH_ID:
			return "vnd.android.cursor.item/push";
		case ACCOUNT:
			return CONTENT_TYPE;
		case ACCOUNT_ID:
			return CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		String nullColumnHack = null;
		ContentValues values = null;

		int type = sUriMatcher.match(uri);
		// getTableName runs before the switch, so an unmatched URI throws
		// IllegalArgumentException. A matched id URI such as memo/5 gets past it, reaches the
		// default case and throws SQLException instead.
		String tableName = getTableName(type);
		Uri uri_path;
		switch (type) {
		case ALARMS:
			uri_path = Uri.parse(SCHEME + AUTHORITY + "/alarm/");
			// Lets SQLite insert an alarm row even when the values are empty, by writing NULL into
			// message.
			nullColumnHack = "message";
			// Alarm inserts work on a copy with created filled in; every other table takes the
			// caller's values as given.
			values = initAlarmValue(initialValues);
			break;
		case USER:
			uri_path = Uri.parse(SCHEME + AUTHORITY + "/user/");
			values = initialValues;
			break;
		case PUSH:
			uri_path = PushData.Columns.CONTENT_URI_PATH;
			values = initialValues;
			break;
		case MEMO:
			uri_path = MemoData.CONTENT_URI_PATH;
			values = initialValues;
			break;
		case ACCOUNT:
			uri_path = AccountData.CONTENT_URI_PATH;
			values = initialValues;
			break;
		default:
			Log.e(TAG, "It must be have type");
			throw new SQLException("Wrong Type:Failed to insert row into "
					+ uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(tableName, nullColumnHack, values);
		// SQLiteDatabase.insert returns -1 on failure, so any row id of 1 or more counts as
		// success.
		if (rowId > 0) {
			// Observers are notified on the new row's URI, which is the table's collection path
			// with the row id appended, e.g. row 12 under the alarm path.
			Uri noteUri = ContentUris.withAppendedId(uri_path, rowId);
			Log.v(TAG, "Insert: notifyChange " + noteUri.toString());
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;

		int type = sUriMatcher.match(uri);
		String tableName = getTableName(type);
		switch (type) {
		case USER:
		case ALARMS:
		case PUSH:
		case MEMO:
		case ACCOUNT:
			// Collection URIs delete with the caller's clause as given; a null where deletes every
			// row of the table.
			count = db.delete(tableName, where, whereArgs);
			break;
		case USER_ID:
		case ALARMS_ID:
		case PUSH_ID:
		case MEMO_ID:
		case ACCOUNT_ID:
			String segment = uri.getPathSegments().get(1);
			// For push/7 with where read=1, the clause becomes _id=7 AND (read=1). The parentheses
			// stop an OR in the caller's clause from widening the delete past that id.
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND ("
						+ where + ")";
			}
			count = db.delete(tableName, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;

		int type = sUriMatcher.match(uri);
		String tableName = getTableName(type);

		switch (type) {
		case USER:
		case ALARMS:
		case PUSH:
		case MEMO:
		case ACCOUNT:
			// Collection URIs update every row matching the caller's clause; a null where updates
			// all rows.
			count = db.update(tableName, values, where, whereArgs);
			break;
		case ALARMS_ID:
			String segment = uri.getPathSegments().get(1);
			// The parsed id only feeds the log line. The row is selected by the raw segment alone,
			// and the caller's where and whereArgs are not used.
			long id = Long.parseLong(segment);
			count = db.update(RsSQLiteHelper.TABLE_ALARM, values, "_id="
					+ segment, null);
			Log.v("AlarmClock", "*** notifyChange() rowId: " + id + " url "
					+ uri);
			break;

		case USER_ID:
		case MEMO_ID:
		case ACCOUNT_ID:
		case PUSH_ID:
			segment = uri.getPathSegments().get(1);
			// As with alarms, the other id URIs update by _id only and do not use where or
			// whereArgs.
			count = db.update(tableName, values, "_id="
					+ segment, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Copies the caller's values, or starts empty when they are null, so that adding created
	 * leaves the caller's object unchanged. It then sets created to the current epoch milliseconds
	 * unless the caller supplied it.
	 */
	private ContentValues initAlarmValue(ContentValues initialValues) {
		ContentValues values = null;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Long now = System.currentTimeMillis();

		// Set creation time to now if it is missing.
		if (!values.containsKey("created")) {
			values.put("created", now);
		}
		return values;
	}

	/**
	 * This value feeds query's account filter for alarm, memo and account URIs.
	 */
	public String getUserId() {
		return User.getUserID(getContext());
	}

	/**
	 * Maps a match code to its table, with each id code sharing the table of its collection code.
	 * Any other code, including NO_MATCH, throws.
	 */
	private String getTableName(int match) {
		String tablename;
		switch (match) {
		case ALARMS:
		case ALARMS_ID:
			tablename = RsSQLiteHelper.TABLE_ALARM;
			break;
		case USER:
		case USER_ID:
			tablename = RsSQLiteHelper.TABLE_USER;
			break;
		case PUSH:
		case PUSH_ID:
			tablename = RsSQLiteHelper.TABLE_PUSH;
			break;
		case MEMO:
		case MEMO_ID:
			tablename = MemoData.TABLE_NAME;
			break;
		case ACCOUNT:
		case ACCOUNT_ID:
			tablename = AccountData.TABLE_NAME;
			break;
		case CONTACT_TAG:
			tablename = LabelData.TABLE_NAME;
			break;
		case ACCOUNT_SORT:
			tablename = AccountLabel.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown match " + match);
		}
		return tablename;
	}

	static {
		// match returns NO_MATCH for any URI not added below. Each path is registered in both
		// collection and numeric-id form, except contact_tag and account_sort.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		sUriMatcher.addURI(AUTHORITY, "alarm/#", ALARMS_ID);
		sUriMatcher.addURI(AUTHORITY, "user", USER);
		sUriMatcher.addURI(AUTHORITY, "user/#", USER_ID);
		sUriMatcher.addURI(AUTHORITY, "push", PUSH);
		sUriMatcher.addURI(AUTHORITY, "push/#", PUSH_ID);
		sUriMatcher.addURI(AUTHORITY, "memo", MEMO);
		sUriMatcher.addURI(AUTHORITY, "memo/#", MEMO_ID);
		sUriMatcher.addURI(AUTHORITY, "account", ACCOUNT);
		sUriMatcher.addURI(AUTHORITY, "account/#", ACCOUNT_ID);
		sUriMatcher.addURI(AUTHORITY, "contact_tag", CONTACT_TAG);
		sUriMatcher.addURI(AUTHORITY, "account_sort", ACCOUNT_SORT);
	}
}
