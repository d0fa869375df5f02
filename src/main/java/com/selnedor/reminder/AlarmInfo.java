/*
 * Callers fill whichever alias fields they know and call init() so that every alias agrees. The
 * object passes between components as a Parcelable whose constructor and writeToParcel share one
 * field order. The static sort methods open the writable database and create the table on first
 * use. They then read, add, rename or delete categories by their exact name.
 */
package com.selnedor.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnedor.data.RsSQLiteHelper;

/**
 * Reminder as the v2 screens (forwarding, SMS, chat messages) fill it in. Several of them name
 * the same value differently (repeatType / frequency / alarmType, label / content / title,
 * minutes / minute, interval / intervalMillis, daysOfWeek / weeks, the delay* offsets of a
 * countdown); init() folds them together. ReminderScheduler stores it as an Alarm row in the
 * alarms table, so it rings like any other reminder. The reminder categories (sorts) live in
 * the table alarm_sort.
 */
public class AlarmInfo implements Parcelable {

	static final String SORT_TABLE = "alarm_sort";

	public long id = -1;
	public int repeatType;
	public int frequency;
	public int alarmType;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minutes;
	public int minute;
	public int second;
	public int delayYears;
	public int delayMonths;
	public int delayDays;
	public int delayHours;
	public int delayMinutes;
	public int delaySeconds;
	public int repeatTimes;
	public long interval;
	public long intervalMillis;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	/** The same object as daysOfWeek. */
	public DaysOfWeek weeks = daysOfWeek;
	public String label = "";
	public String content = "";
	public String title = "";
	public String from = "";
	public String toChatUser = "";
	public String chatTarget = "";
	public String receiver = "";
	public String chatMessageId = "";

	public AlarmInfo() {
	}

	/**
	 * Folds the alternative names into one value each: the repeat type, the text, the minutes, the
	 * interval, and for a countdown given as delay* offsets its hours, minutes and seconds.
	 */
	public void init() {
		// A nonzero repeatType wins, then frequency, then alarmType. For example, 0, 0 and 2 give
		// 2 in all three.
		if (repeatType == 0) {
			repeatType = frequency != 0 ? frequency : alarmType;
		}
		frequency = repeatType;
		alarmType = repeatType;
		// minutes is taken first; minute is used only when minutes is 0.
		if (minutes == 0) {
			minutes = minute;
		}
		// Applies whenever the clock fields are all 0, including a time of 00:00:00. For example,
		// delayDays 1 and delayHours 2 give hour 26. delayYears and delayMonths are not folded in.
		if (hour == 0 && minutes == 0 && second == 0) {
			hour = delayDays * 24 + delayHours;
			minutes = delayMinutes;
			second = delaySeconds;
		}
		minute = minutes;
		// Either name may hold the value; a nonzero interval is kept.
		if (interval == 0) {
			interval = intervalMillis;
		}
		intervalMillis = interval;
		// label first, then content, then title. For example, an empty label and content take
		// title.
		if (TextUtils.isEmpty(label)) {
			label = !TextUtils.isEmpty(content) ? content : title;
		}
		// After init every text alias holds the same string.
		content = label;
		title = label;
	}

	public AlarmInfo(Parcel p) {
		id = p.readLong();
		repeatType = p.readInt();
		frequency = p.readInt();
		alarmType = p.readInt();
		year = p.readInt();
		month = p.readInt();
		day = p.readInt();
		hour = p.readInt();
		minutes = p.readInt();
		minute = p.readInt();
		second = p.readInt();
		delayYears = p.readInt();
		delayMonths = p.readInt();
		delayDays = p.readInt();
		delayHours = p.readInt();
		delayMinutes = p.readInt();
		delaySeconds = p.readInt();
		repeatTimes = p.readInt();
		interval = p.readLong();
		intervalMillis = p.readLong();
		// Sets the code on the existing daysOfWeek object, which weeks also refers to, so both
		// names still share one object after unparcelling.
		daysOfWeek.setCode(p.readInt());
		label = p.readString();
		content = p.readString();
		title = p.readString();
		from = p.readString();
		toChatUser = p.readString();
		chatTarget = p.readString();
		receiver = p.readString();
		chatMessageId = p.readString();
	}

	/** Field order must match AlarmInfo(Parcel). */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeLong(id);
		p.writeInt(repeatType);
		p.writeInt(frequency);
		p.writeInt(alarmType);
		p.writeInt(year);
		p.writeInt(month);
		p.writeInt(day);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(minute);
		p.writeInt(second);
		p.writeInt(delayYears);
		p.writeInt(delayMonths);
		p.writeInt(delayDays);
		p.writeInt(delayHours);
		p.writeInt(delayMinutes);
		p.writeInt(delaySeconds);
		p.writeInt(repeatTimes);
		p.writeLong(interval);
		p.writeLong(intervalMillis);
		p.writeInt(daysOfWeek.getCoded());
		p.writeString(label);
		p.writeString(content);
		p.writeString(title);
		p.writeString(from);
		p.writeString(toChatUser);
		p.writeString(chatTarget);
		p.writeString(receiver);
		p.writeString(chatMessageId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
		public AlarmInfo createFromParcel(Parcel p) {
			return new AlarmInfo(p);
		}

		public AlarmInfo[] newArray(int size) {
			return new AlarmInfo[size];
		}
	};

	/**
	 * Every sort method goes through here, so the table exists before any query, even on a fresh
	 * database. The CREATE runs on each call and does nothing once the table exists.
	 */
	private static SQLiteDatabase sortDatabase(Context context) {
		SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SORT_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sort TEXT)");
		return db;
	}

	/** All categories (columns _id and sort) in the order they were added. */
	public static Cursor queryAll(Context context) {
		return sortDatabase(context).query(SORT_TABLE, new String[] { "_id", "sort" }, null,
				null, null, null, "_id");
	}

	/**
	 * Exact match on the name column; any count above 0 means it exists.
	 */
	static boolean hasSort(Context context, String name) {
		Cursor c = sortDatabase(context).query(SORT_TABLE, new String[] { "_id" }, "sort=?",
				new String[] { name }, null, null, null);
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	static long insertSort(Context context, String name) {
		ContentValues values = new ContentValues();
		values.put("sort", name);
		// Duplicate names are not refused here; AddSortConfirmListener checks hasSort before
		// calling. Returns the new _id, or -1 when the insert fails.
		return sortDatabase(context).insert(SORT_TABLE, null, values);
	}

	/** Renames the category oldName to newName. */
	public static int updateSort(Context context, String newName, String oldName) {
		ContentValues values = new ContentValues();
		values.put("sort", newName);
		// Every row named oldName is renamed. Returns how many changed, 0 when none has that name.
		return sortDatabase(context).update(SORT_TABLE, values, "sort=?", new String[] { oldName });
	}

	public static int deleteSort(Context context, String name) {
		// Deletes by name, so every row with that name goes; returns how many rows were removed.
		return sortDatabase(context).delete(SORT_TABLE, "sort=?", new String[] { name });
	}

	/**
	 * The v1 weekday bits (bit 0 Monday) under the v2 method names.
	 */
	public static class DaysOfWeek extends Alarm.DaysOfWeek {

		public DaysOfWeek(int days) {
			super(days);
		}

		public int getDays() {
			return getCoded();
		}

		/**
		 * Copies the bits of dow into this object; the two stay independent.
		 */
		public void setDays(DaysOfWeek dow) {
			set(dow);
		}

		public void setWeekDay(int day, boolean set) {
			set(day, set);
		}

		public String formatWeekDays(Context context, boolean showNever) {
			return toString(context, showNever);
		}
	}
}
