/*
 * Reads and sums rows of the account table for the group and chart screens, going to the SQLite
 * database directly rather than through a content provider. query returns exactly the cursor the
 * Cursor constructor expects: the AccountData columns with three more appended. All sums and
 * counts share where(), which builds the filter text and its bound values in step, so the
 * placeholders and arguments line up. sum() and sums() then run that filter, with the type and
 * category tests joined in as literals.
 */
package com.selnedor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selnedor.ui.RemindApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the account table as the group screens see it: an AccountData that also carries
 * its bookkeeping group, category name and user. The sums below serve the chart screen, over the
 * entries of one group, or over the signed-in user's own entries when groupId is null; year
 * ("2024") and month ("03") are local time and may be empty to leave them out.
 */
public class AccountRecord extends AccountData {

	public static class Columns extends AccountData.Columns {
		/**
		 * Another name for AccountData's CONTENT column.
		 */
		public static String nameColumn = CONTENT;
	}

	public String groupId;
	/**
	 * Neither constructor sets this, so it stays null until a caller fills it, for example from
	 * getSortName.
	 */
	public String sortName;
	public String userId;

	/**
	 * The cursor must hold the columns of query(Context, String).
	 */
	public AccountRecord(Cursor c) {
		super(c);
		// super(c) reads the AccountData columns. The three extras come from the columns query()
		// appends, looked up by name, so their position in the cursor does not matter.
		sortId = c.getInt(c.getColumnIndex(Columns.SORT_ID));
		groupId = c.getString(c.getColumnIndex(Columns.GROUP_ID));
		userId = c.getString(c.getColumnIndex(Columns.ACCOUNT));
	}

	/**
	 * groupId and userId stay null when the record is built from a plain AccountData.
	 */
	public AccountRecord(AccountData data) {
		super(data);
		sortId = data.sortId;
	}

	/**
	 * Entries matching the where clause, newest first; the caller closes the cursor.
	 */
	public static Cursor query(Context context, String where) {
		// With n user columns the array has n + 3 slots. The sort id, group id and account columns
		// go to slots n, n + 1 and n + 2.
		String[] columns = new String[Columns.USER_QUERY_COLUMNS.length + 3];
		System.arraycopy(Columns.USER_QUERY_COLUMNS, 0, columns, 0, Columns.USER_QUERY_COLUMNS.length);
		columns[columns.length - 3] = Columns.SORT_ID;
		columns[columns.length - 2] = Columns.GROUP_ID;
		columns[columns.length - 1] = Columns.ACCOUNT;
		return db(context).query(TABLE_NAME, columns, where, null, null, null, Columns.UPDATED + " DESC");
	}

	public static String getSortName(Context context, int sortId) {
		return AccountLabel.getSortName(context, sortId);
	}

	/**
	 * Deletes the group's entries; returns the number deleted.
	 */
	public static int deleteGroup(Context context, String groupId) {
		// Rows are matched by group id only, whoever owns them.
		int number = db(context).delete(TABLE_NAME, Columns.GROUP_ID + " = ?", new String[] { groupId });
		// Observers of CONTENT_URI are told even when nothing was deleted, because this write does
		// not pass through the provider.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
		return number;
	}

	/**
	 * The total amount of one type (1 income, 2 expense).
	 */
	public static double sumByType(Context context, int type, String groupId, String year, String month) {
		List<String> args = new ArrayList<String>();
		// type is an int, so it is joined into the text as a literal; only where()'s values are
		// bound as arguments.
		String where = where(groupId, year, month, args) + " AND " + Columns.TYPE + " = " + type;
		return sum(context, where, args);
	}

	/**
	 * The total amount of one type in one category (labelId -1: entries without a category).
	 */
	public static double sumByLabel(Context context, int type, String groupId, int labelId, String year,
			String month) {
		List<String> args = new ArrayList<String>();
		String where = where(groupId, year, month, args) + " AND " + Columns.TYPE + " = " + type
				+ " AND " + Columns.SORT_ID + " = " + labelId;
		return sum(context, where, args);
	}

	public static int countByLabel(Context context, int labelId, int type, String groupId, String year,
			String month) {
		List<String> args = new ArrayList<String>();
		String where = where(groupId, year, month, args) + " AND " + Columns.TYPE + " = " + type
				+ " AND " + Columns.SORT_ID + " = " + labelId;
		// Counts the rows with the same filter that sumByLabel sums, without reading any amount.
		return (int) DatabaseUtils.queryNumEntries(db(context), TABLE_NAME, where,
				args.toArray(new String[args.size()]));
	}

	/**
	 * One row per day of the month that has entries of the type: columns day ("01".."31") and sum.
	 */
	public static Cursor queryDailySums(Context context, String groupId, String year, String month, int type) {
		return sums(context, "%d", "day", groupId, year, month, type);
	}

	/**
	 * One row per month of the year that has entries of the type: columns month ("01".."12") and
	 * sum.
	 */
	public static Cursor queryMonthlySums(Context context, String groupId, String year, int type) {
		return sums(context, "%m", "month", groupId, year, null, type);
	}

	private static Cursor sums(Context context, String format, String alias, String groupId, String year,
			String month, int type) {
		List<String> args = new ArrayList<String>();
		String where = where(groupId, year, month, args) + " AND " + Columns.TYPE + " = " + type;
		// UPDATED holds milliseconds; dividing by 1000 gives the seconds 'unixepoch' expects, and
		// 'localtime' shifts to the device's zone before formatting. Grouping by the alias gives
		// one row per zero-padded day or month. When queryMonthlySums gets an empty year, the same
		// month of different years falls into one row.
		String sql = "SELECT strftime('" + format + "'," + Columns.UPDATED + "/1000,'unixepoch','localtime') AS "
				+ alias + ", sum(" + Columns.AMOUNT + ") AS sum FROM " + TABLE_NAME + " WHERE " + where
				+ " GROUP BY " + alias;
		return db(context).rawQuery(sql, args.toArray(new String[args.size()]));
	}

	private static double sum(Context context, String where, List<String> args) {
		double sum = 0;
		// SQL sum() over no matching rows gives NULL, which getDouble reads as 0.0. So a filter
		// that matches nothing yields 0.
		Cursor c = db(context).rawQuery("SELECT sum(" + Columns.AMOUNT + ") FROM " + TABLE_NAME + " WHERE " + where,
				args.toArray(new String[args.size()]));
		if (c.moveToFirst()) {
			sum = c.getDouble(0);
		}
		c.close();
		return sum;
	}

	/**
	 * The group's entries, or the user's when groupId is null, in the year and month given.
	 */
	private static String where(String groupId, String year, String month, List<String> args) {
		StringBuilder where = new StringBuilder();
		// A null groupId filters on the signed-in user's id, taken from the application, instead
		// of on a group.
		if (groupId == null) {
			where.append(Columns.ACCOUNT + " = ?");
			args.add(RemindApplication.getInstance().getUserID());
		} else {
			where.append(Columns.GROUP_ID + " = ?");
			args.add(groupId);
		}
		// Each condition appends its value to args right after adding its placeholder. For groupId
		// "g", year "2024" and an empty month, the text has two placeholders and args is ["g",
		// "2024"].
		if (!TextUtils.isEmpty(year)) {
			where.append(" AND strftime('%Y'," + Columns.UPDATED + "/1000,'unixepoch','localtime') = ?");
			args.add(year);
		}
		if (!TextUtils.isEmpty(month)) {
			where.append(" AND strftime('%m'," + Columns.UPDATED + "/1000,'unixepoch','localtime') = ?");
			args.add(month);
		}
		return where.toString();
	}

	private static SQLiteDatabase db(Context context) {
		// Every read and write in this class goes through the helper's single writable database.
		return RsSQLiteHelper.getInstance(context).getWritableDatabase();
	}
}
