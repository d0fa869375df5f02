/*
 * Carries one push row in memory between the database, the screens and the notification. Rows come
 * in through the cursor constructor, which reads by fixed positions. Objects reach activities and
 * fragments through the Parcel constructor and writeToParcel, which must keep one field order.
 * Push turns the fields back into ContentValues for storage, leaving out the id.
 */
package com.selnedor.push;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * One row of the push table: a received push (type 0), a draft (1) or a published post (2). Passed
 * between components as a Parcelable under "intent.extra.push".
 */
public class PushData implements Parcelable {

	/**
	 * Column names and URIs of the push table. _ID comes from BaseColumns.
	 */
	public static class Columns implements BaseColumns {

		/**
		 * Positions within QUERY_COLUMNS; the cursor constructor reads by these indexes.
		 */
		public final static int PUSH_ID_INDEX = 0;
		public final static int PUSH_TITLE_INDEX = 1;
		public final static int PUSH_MESSAGE_INDEX = 2;
		public final static int PUSH_AUTHOR_INDEX = 3;
		public final static int PUSH_LINK_INDEX = 4;
		public final static int PUSH_DATE_INDEX = 5;
		public final static int PUSH_READ_INDEX = 6;
		public final static int PUSH_CREATED_INDEX = 7;
		public final static int PUSH_TYPE_INDEX = 8;

		public static final String TITLE = "title";
		public static final String MESSAGE = "message";
		public static final String AUTHOR = "author";
		public static final String LINK = "link";
		public static final String DATE = "date";
		public static final String READ = "read";
		public static final String CREATED = "created";
		public static final String TYPE = "type";

		/**
		 * The order here fixes the indexes above: _ID sits at 0 and TYPE at 8, matching
		 * PUSH_ID_INDEX and PUSH_TYPE_INDEX, so both must change together.
		 */
		public final static String[] QUERY_COLUMNS = {
			_ID,
			TITLE,
			MESSAGE,
			AUTHOR,
			LINK,
			DATE,
			READ,
			CREATED,
			TYPE
		};

		public static final Uri CONTENT_URI = Uri.parse("content://com.selnedor.data.record/push");

		/**
		 * Push.updatePush appends the row id to this URI. Inserts and queries use CONTENT_URI.
		 */
		public static final Uri CONTENT_URI_PATH = Uri.parse("content://com.selnedor.data.record/push/");
	}

	private static final String TAG = "PushData";

	public static final int TYPE_PUSH = 0;
	public static final int TYPE_DRAFT = 1;
	public static final int TYPE_PUBLISHED = 2;

	public long id;
	public String title;
	public String message;
	public String author;
	public String link;
	/**
	 * Free-form display text. When it is empty, the show screen formats created instead.
	 */
	public String date;
	/**
	 * 1 once read, 0 while unread. Push.markRead sets it and counts the received rows still at 0.
	 */
	public int read;
	/**
	 * Milliseconds since the epoch. It is the notification's time and the fallback date on the
	 * show screen.
	 */
	public long created;
	public int type;

	/**
	 * A new, unread received push, created now; id -1 until it is stored.
	 */
	public PushData() {
		this.id = -1;
		this.read = 0;
		this.created = System.currentTimeMillis();
		this.type = TYPE_PUSH;
	}

	/**
	 * The cursor must have been queried with Columns.QUERY_COLUMNS.
	 */
	public PushData(Cursor cursor) {
		this.id = cursor.getLong(Columns.PUSH_ID_INDEX);
		this.title = cursor.getString(Columns.PUSH_TITLE_INDEX);
		this.message = cursor.getString(Columns.PUSH_MESSAGE_INDEX);
		this.author = cursor.getString(Columns.PUSH_AUTHOR_INDEX);
		this.link = cursor.getString(Columns.PUSH_LINK_INDEX);
		this.date = cursor.getString(Columns.PUSH_DATE_INDEX);
		this.read = cursor.getInt(Columns.PUSH_READ_INDEX);
		this.created = cursor.getLong(Columns.PUSH_CREATED_INDEX);
		this.type = cursor.getInt(Columns.PUSH_TYPE_INDEX);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, five strings, read, created, type.
	 */
	public PushData(Parcel in) {
		this.id = in.readLong();
		this.title = in.readString();
		this.message = in.readString();
		this.author = in.readString();
		this.link = in.readString();
		this.date = in.readString();
		this.read = in.readInt();
		this.created = in.readLong();
		this.type = in.readInt();
	}

	public boolean isDraft() {
		return type == TYPE_DRAFT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A field added here must be read at the same position in PushData(Parcel), or every later
	 * field is read shifted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.message);
		dest.writeString(this.author);
		dest.writeString(this.link);
		dest.writeString(this.date);
		dest.writeInt(this.read);
		dest.writeLong(this.created);
		dest.writeInt(this.type);
	}

	/**
	 * Lets Bundle.getParcelable rebuild the object, as PushShowFragment does with its
	 * intent.extra.push argument.
	 */
	public static final Creator<PushData> CREATOR = new Creator<PushData>() {
		@Override
		public PushData createFromParcel(Parcel in) {
			return new PushData(in);
		}

		@Override
		public PushData[] newArray(int size) {
			return new PushData[size];
		}
	};

	public void log() {
		// The %n$s positions follow the argument order, so type prints second although it is
		// declared last.
		Log.d(TAG, String.format("Push id:%1$s type:%2$s title:%3$s author:%4$s date:%5$s link:%6$s read:%7$s",
				this.id, this.type, this.title, this.author, this.date, this.link, this.read));
	}
}
