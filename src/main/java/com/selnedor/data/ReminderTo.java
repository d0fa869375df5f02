/*
 * Holds one reminder-to-contact entry and names the columns of the reminderto table created in
 * RsSQLiteHelper. QUERY_COLUMNS lists the columns in the order the INDEX constants assume, so a
 * cursor built from that projection can be read by position.
 */
package com.selnedor.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class ReminderTo implements Parcelable {
	String reminderId;
	String contactId;
	String to_time;

	public static class Columns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ RecordProvider.AUTHORITY + "/reminderto");

		public static final String TABLE_NAME = "reminderto";

		// Columns of the reminderto table and their positions in QUERY_COLUMNS
		public static final String REMINDER_ID = "record_id";
		public static final String CONTACT_ID = "contact_id";
		public static final String TO_TIME = "to_time";
		public static final String[] QUERY_COLUMNS = {

		_ID, REMINDER_ID, CONTACT_ID, TO_TIME };
		
		/**
		 * These are positions within QUERY_COLUMNS; change both together.
		 */
		public static final int ID_INDEX = 0;
		public static final int REMINDER_ID_INDEX = 1;
		public static final int CONTACT_ID_INDEX = 2;
		public static final int TO_TIME_INDEX = 3;
	}

	@Override
	public int describeContents() {
		// The parceled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
