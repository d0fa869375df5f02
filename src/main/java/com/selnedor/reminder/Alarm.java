/*
 * Holds one reminder as a row of the alarms table and moves it between cursors, parcels, the
 * command parser and server sync. The cursor constructor looks columns up by name and falls back
 * to 0, null or a default, so a narrower projection still builds an object. The parcel constructor
 * and writeToParcel share a fixed field order. The static methods read the table directly or
 * through the provider, and merge a reminder received from the server. DaysOfWeek packs the weekly
 * repeat days into one int.
 */
package com.selnedor.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.IServer;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.util.FileUtil;

import java.util.Calendar;

/**
 * One reminder row of the alarms table. repeatType: 0 once, 1 daily, 2 weekly, 3 monthly,
 * 4 yearly, 5 interval (interval in milliseconds), 6 countdown. month is 1-based.
 */
public final class Alarm implements Parcelable {
    private static final String TAG = "Alarm";

    public static class Columns implements BaseColumns {
        /**
         * Used by syncServer. getSummary and queryNotUploadData query the database directly
         * instead.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.selnedor.data.record/alarm");

        /**
         * Also the projection of queryNotUploadData and syncServer. The cursor constructor looks
         * each column up by name, so the order here does not matter to it.
         */
        public static final String[] ALARM_QUERY_COLUMNS = {
            _ID, "repeattype", "repeattimes", "year", "month", "day", "hour", "minutes",
            "second", "daysofweek", "alarmtime", "enabled", "vibrate", "message", "alert",
            "recordid", "filename", "interval", "created", "remoteid", "isupload",
            "from_contact", "to_contact", "server_time", "updated"
        };
    }

    public long id = -1;
    public boolean enabled = true;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minutes;
    public int second;
    /**
     * Not a table column: only the parser constructor and parcels carry it, so an Alarm read from
     * a cursor has type 0.
     */
    public int type;
    public int repeatType;
    public int repeatTimes;
    public long interval;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    /**
     * Stored as the alarmtime column.
     */
    public long time;
    public boolean vibrate = true;
    /**
     * Stored as the message column; empty rather than null when the row has none.
     */
    public String label = "";
    /** The default alarm sound until a row or parcel says otherwise. */
    public Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    /**
     * True when the row's alert column holds Alarms.ALARM_ALERT_SILENT; alert then keeps the
     * default URI.
     */
    public boolean silent;
    public int recordId;
    public String fileName;
    /**
     * Derived from fileName when a row is read, not stored in the table.
     */
    public boolean isFileExit;
    public int isUpload;
    /**
     * -1 until the server assigns an id. queryNotUploadData selects rows still at -1, and
     * syncServer ignores a remote copy at -1.
     */
    public long remoteId = -1;
    /**
     * Kept as text; syncServer parses it as a long to compare the local and remote copies.
     */
    public String server_time;
    public long created;
    public long updated;
    public String fromContact = "";
    /**
     * Stored as the to_contact column.
     */
    public String to = "";

    public Alarm() {
    }

    /**
     * A column missing from the projection reads as 0 or the given default rather than failing on
     * a bad index.
     */
    public Alarm(Cursor c) {
        id = getLong(c, Columns._ID);
        repeatType = getInt(c, "repeattype");
        repeatTimes = getInt(c, "repeattimes");
        year = getInt(c, "year");
        month = getInt(c, "month");
        day = getInt(c, "day");
        hour = getInt(c, "hour");
        minutes = getInt(c, "minutes");
        second = getInt(c, "second");
        daysOfWeek = new DaysOfWeek(getInt(c, "daysofweek"));
        time = getLong(c, "alarmtime");
        // Only exactly 1 counts as true; any other stored number is false.
        enabled = getInt(c, "enabled") == 1;
        vibrate = getInt(c, "vibrate") == 1;
        label = getString(c, "message", "");
        String alertString = getString(c, "alert", null);
        // The silent marker takes precedence. A null or empty alert keeps the default alarm sound
        // from the field initializer.
        if (Alarms.ALARM_ALERT_SILENT.equals(alertString)) {
            silent = true;
        } else if (!TextUtils.isEmpty(alertString)) {
            alert = Uri.parse(alertString);
        }
        recordId = getInt(c, "recordid");
        fileName = getString(c, "filename", null);
        // Checked against the file system every time a row is read.
        isFileExit = FileUtil.isFileExsist(fileName);
        interval = getLong(c, "interval");
        created = getLong(c, "created");
        remoteId = getLong(c, "remoteid");
        isUpload = getInt(c, "isupload");
        fromContact = getString(c, "from_contact", "");
        to = getString(c, "to_contact", "");
        server_time = getString(c, "server_time", null);
        updated = getLong(c, "updated");
    }

    /** Takes over what the command parser read. */
    public Alarm(com.sxb.parase.data.Alarm parsed) {
        year = parsed.year;
        month = parsed.month;
        day = parsed.day;
        hour = parsed.hour;
        minutes = parsed.minutes;
        second = parsed.second;
        type = parsed.type;
        repeatType = parsed.repeatType;
        interval = parsed.interval;
        // Copies the bit code rather than sharing the parser's object. id stays -1, and enabled
        // and alert keep their defaults.
        daysOfWeek.setCode(parsed.daysOfWeek.getCoded());
        // A null parsed label keeps the empty default.
        if (parsed.label != null) {
            label = parsed.label;
        }
    }

    public Alarm(Parcel p) {
        id = p.readLong();
        enabled = p.readInt() == 1;
        year = p.readInt();
        month = p.readInt();
        day = p.readInt();
        hour = p.readInt();
        minutes = p.readInt();
        second = p.readInt();
        type = p.readInt();
        repeatType = p.readInt();
        repeatTimes = p.readInt();
        interval = p.readLong();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = (Uri) p.readParcelable(null);
        silent = p.readInt() == 1;
        recordId = p.readInt();
        fileName = p.readString();
        isFileExit = p.readInt() == 1;
        isUpload = p.readInt();
        remoteId = p.readLong();
        server_time = p.readString();
        created = p.readLong();
        updated = p.readLong();
        fromContact = p.readString();
        to = p.readString();
    }

    private static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // -1 means the projection lacks the column. 0 is then returned, so a missing enabled
        // column reads as false.
        return index == -1 ? 0 : c.getInt(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index == -1 ? 0 : c.getLong(index);
    }

    private static String getString(Cursor c, String column, String defaultValue) {
        int index = c.getColumnIndex(column);
        // SQL NULL is treated like a missing column and yields defaultValue.
        if (index == -1 || c.isNull(index)) {
            return defaultValue;
        }
        return c.getString(index);
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /** Field order must match Alarm(Parcel). */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(year);
        p.writeInt(month);
        p.writeInt(day);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(second);
        p.writeInt(type);
        p.writeInt(repeatType);
        p.writeInt(repeatTimes);
        p.writeLong(interval);
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeInt(recordId);
        p.writeString(fileName);
        p.writeInt(isFileExit ? 1 : 0);
        p.writeInt(isUpload);
        p.writeLong(remoteId);
        p.writeString(server_time);
        p.writeLong(created);
        p.writeLong(updated);
        p.writeString(fromContact);
        p.writeString(to);
    }

    /** Alarms with the same row id are the same alarm (Alarms collects them in a HashSet). */
    @Override
    public int hashCode() {
        // The long id is truncated to int. Different ids may share a hash, and equals tells them
        // apart.
        return (int) id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Alarm)) return false;
        // All unsaved alarms have id -1 and so compare equal to one another, whatever their other
        // fields.
        return id == ((Alarm) o).id;
    }

    public String getLabelOrDefault(Context context) {
        // Null and empty labels both fall back to the remind_name string.
        if (label == null || label.length() == 0) {
            return context.getString(R.string.remind_name);
        }
        return label;
    }

    public String getfromContact() {
        return fromContact;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getServerTime() {
        return server_time;
    }

    public void setServerTime(String server_time) {
        this.server_time = server_time;
    }

    public void log() {
        Log.d(TAG, String.format("Alarm id:%1$s label:%2$s repeatType:%3$s time:%4$s remoteid:%5$s updated:%6$s server_time:%7$s",
                id, label, repeatType, time, remoteId, updated, server_time));
    }

    // count of stored reminders with the highest remote id and server time
    public static IServer.RecordSummary getSummary(Context context) {
        // Stays null when there is no cursor or no result row.
        IServer.RecordSummary summ = null;
        // On an empty table COUNT gives 0 and both MAX values are NULL, which the cursor's getLong
        // reads as 0.
        String sum_sql = "SELECT COUNT(*) as count, MAX(remoteid) as last_remoted_id"
                + ",MAX(server_time) as last_remote_update_time FROM " + Alarms.TABLE_NAME + ";";
        Cursor cursor = RsSQLiteHelper.getInstance(context).getReadableDatabase()
                .rawQuery(sum_sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            summ = new IServer.RecordSummary();
            summ.setCount(cursor.getInt(0));
            summ.setLastUpdatedRemoteId(cursor.getLong(1));
            summ.setLastUpdatedDate(cursor.getLong(2));
        }
        if (cursor != null) {
            cursor.close();
        }
        return summ;
    }

    /**
     * Reminders the server has never confirmed (remoteid -1). The caller must close the cursor.
     */
    public static Cursor queryNotUploadData(Context context) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();
            // Newest changes first, ordered by the updated column.
            cursor = db.query(Alarms.TABLE_NAME, Columns.ALARM_QUERY_COLUMNS, "remoteid=?",
                    new String[] { "-1" }, null, null, "updated DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Merges one reminder received from the server: an unknown remote id is inserted, a known one
     * is overwritten when the local copy has no server time or an older one. Returns -1 when
     * nothing changes.
     */
    public static long syncServer(Context context, Alarm remote) {
        long ret = -1;
        long remote_id = remote.getRemoteId();
        // A remote copy without a server id cannot be matched to a local row, so nothing is
        // written and -1 is returned.
        if (remote_id != -1) {
            String[] args = new String[] { Long.toString(remote_id) };
            Alarm local = null;
            Cursor cursor = context.getContentResolver().query(Columns.CONTENT_URI,
                    Columns.ALARM_QUERY_COLUMNS, "remoteid=?", args, null);
            if (cursor != null) {
                // Only the first local row with this remote id is read for the comparison. The
                // update below still writes every row that has it.
                if (cursor.moveToFirst()) {
                    local = new Alarm(cursor);
                }
                cursor.close();
            }
            // Built from the remote copy in both branches, so an update replaces the local columns
            // with the server's values.
            ContentValues values = Alarms.createContentValues(remote);
            if (local != null) {
                // Example: local "100" and remote "200" updates the row, while equal times leave
                // it. The remote server time must parse as a long whenever the local one is set.
                if (TextUtils.isEmpty(local.getServerTime())
                        || Long.parseLong(local.getServerTime()) < Long.parseLong(remote.getServerTime())) {
                    // Here ret is the number of rows updated, not a row id.
                    ret = context.getContentResolver().update(Columns.CONTENT_URI, values,
                            "remoteid=?", args);
                }
            } else {
                Uri uri = context.getContentResolver().insert(Columns.CONTENT_URI, values);
                if (uri != null) {
                    // The last path segment of the returned URI is the new local row id.
                    ret = Long.parseLong(uri.getLastPathSegment());
                }
            }
        }
        return ret;
    }

    /**
     * Weekdays as bits: bit 0 is Monday through bit 6 Sunday.
     */
    public static class DaysOfWeek {
        /**
         * Index i names the day of bit i, Monday first.
         */
        private static final String[] DAY_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        /**
         * Bit 6 is 64, still positive, so the > 0 test holds for every day 0 to 6.
         */
        private boolean isSet(int day) {
            return (mDays & (1 << day)) > 0;
        }

        /**
         * day runs from 0 (Monday) to 6 (Sunday). For example, set(2, true) on code 0 gives 4, and
         * set(2, false) then gives 0 again.
         */
        public void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        /**
         * Copies the bits, so the two objects stay independent afterwards.
         */
        public void set(DaysOfWeek dow) {
            mDays = dow.mDays;
        }

        public int getCoded() {
            return mDays;
        }

        public void setCode(int days) {
            mDays = days;
        }

        /**
         * Days are written as the week word and the day, e.g. "星期一星期三"; all seven give the
         * every-day word.
         */
        public String toString(Context context, boolean showNever) {
            // With no day set, showNever picks between the never text and an empty string.
            if (mDays == 0) {
                return showNever ? "从不" : "";
            }
            // 0x7f is all seven day bits set, 127.
            if (mDays == 0x7f) {
                return context.getString(R.string.every_day);
            }
            String week = context.getString(R.string.alarm_week);
            StringBuilder sb = new StringBuilder();
            // Days are appended Monday to Sunday. Code 5 (bits 0 and 2) gives the week word with
            // DAY_NAMES[0], then the week word with DAY_NAMES[2].
            for (int i = 0; i < 7; i++) {
                if (isSet(i)) {
                    sb.append(week).append(DAY_NAMES[i]);
                }
            }
            return sb.toString();
        }

        /**
         * Days to add to c to reach the next set weekday (0 when c's own day is set), or -1 when
         * no day is set.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar.MONDAY (2) becomes 0, Calendar.SUNDAY (1) becomes 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Example: Wednesday gives today 2. With only Monday set (code 1) the loop stops at
            // dayCount 5, because (2 + 5) % 7 is 0.
            int dayCount = 0;
            for (; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }
    }
}
