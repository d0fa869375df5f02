/*
 * Stores one user's income and expense entries in a SQLite table and moves them between database
 * rows, cursors and Parcels. The local write methods insert, update and delete also queue a
 * SyncData record so the change can be sent to the server later. The server-side paths,
 * insert4Sync, updateByRemoteId and saveServerInfo, write rows without queuing anything. Returned
 * cursors watch CONTENT_URI, which insert, update and delete notify, so observers requery after a
 * local change. Most date and search queries filter on the account column, which holds the current
 * user id.
 */
package com.selnedor.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.debug.BkLog;
import com.selnedor.reminder.Alarm;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.FileUtil;
import com.cyrorel.assistant.server.IServer;
import com.sxb.parase.data.Account;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 领用支出数据
 * 
 */

public class AccountData implements Parcelable {
    private static final String TAG = "Account";

    public static String TABLE_NAME = "account";

    /**
     * Base URI that update and delete notify and that the returned cursors watch. getData appends
     * a row id to it for a single-row provider query.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.selnedor.data.record/account");
    /**
     * Same path with a trailing slash. insert4Sync appends the new row id to it to notify about
     * that one row.
     */
    public static final Uri CONTENT_URI_PATH = Uri
            .parse("content://com.selnedor.data.record/account/");

    public static final String ACCOUNT_EXTRA_DATA = "account_extra_data";

    public static final int TYPE_STAT_TITLE = 100;

    public static final int TYPE_STAT_THAN_PLAN = 101;

    /**
     * Local row id. -1 means the entry is not stored yet, and save() uses that to choose insert
     * over update.
     */
    public long id = -1;

    /**
     * Checked against the file system at load time to set isFileExit. That flag is never read from
     * a column.
     */
    public String audioPath = "";

    public boolean isFileExit = false;

    public String content = "";

    /**
     * Written to is_upload only by update and updateByRemoteId. insert4Sync leaves that column
     * unset.
     */
    public int isUpload = 0;

    /**
     * Server-side id, where -1 marks a row never uploaded. queryNotUploadData selects those rows,
     * delete queues a delete only for rows that have a server id, and syncServer ignores any
     * remote record carrying -1.
     */
    public long remoteid = -1;

    /**
     * Epoch milliseconds. A value of 0 is replaced by the current time in insert4Sync.
     */
    public long created = 0;

    /**
     * Epoch milliseconds that drive ordering and all date grouping. The SQL divides it by 1000 for
     * SQLite's unixepoch modifier.
     */
    public long updated = 0;

    /**
     * Stored in the column named source, not from.
     */
    public String from = "";

    /**
     * Stored in the column named to_user. save() overwrites it with groupName or toChatUser when
     * either is set.
     */
    public String to = "";

    public String account = "";

    public double amount = 0;

    /**
     * One of the TYPE_* codes. The sum queries count type 1 as income (sum_in) and type 2 as
     * expense (sum_out).
     */
    public int type = 0;

    /**
     * Date parts of the entry. The no-argument constructor fills them from the clock with a
     * 1-based month. The cursor constructor overwrites year, month and day only when the cursor
     * has columns with those names.
     */
    public int year;
    public int month;
    public int day;
    public int minutes;
    public int hour;
    /**
     * Full millisecond clock reading taken by the no-argument constructor.
     */
    public long time;
    /**
     * Text from SQLite datetime() in local time, in the form YYYY-MM-DD HH:MM:SS.
     */
    public String updated_str;

    /**
     * Raw text of the date columns as the cursor holds them, zero-padded. For example, monthString
     * is "07" while month becomes 7.
     */
    public String yearString;
    public String monthString;
    public String dayString;
    public String timeString;

    /**
     * Per-day totals, filled only from cursors that carry sum_in. The summary rows of queryAndSum
     * supply real totals, while entry rows carry '0'.
     */
    public String sum_in_day;
    public String sum_out_day;

    /**
     * Names the chat and SMS screens use: description and accountType are content and type as
     * filled by prepare(); a recipient or group name set before save() is stored as "to";
     * recordId is the local id a caller keeps after save().
     */
    public String description;
    public int accountType;
    public String toChatUser;
    public String groupName;
    public long recordId = -1;

    /**
     * The entry's category (an AccountLabel id), -1 for none.
     */
    public int sortId = -1;

    /**
     * Starts a new, unsaved income entry stamped with the current clock. id keeps its -1
     * initializer, so save() inserts it. created and updated stay 0, so insert4Sync stamps them.
     */
    public AccountData() {
        audioPath = "";
        isFileExit = false;
        content = "";
        remoteid = -1;
        created = 0;
        updated = 0;
        from = "";
        to = "";
        amount = 0;
        type = TYPE_INCOME;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores January as 1. This matches the
        // strftime('%m') values the queries produce.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        // Seconds are dropped from the split fields, but time below keeps the full reading.
        second = 0;
        daysOfWeek = new Alarm.DaysOfWeek(0);

        time = c.getTimeInMillis();
    }

    public int second;

    /**
     * Reads the stored columns by fixed position, so the cursor must list them in
     * USER_QUERY_COLUMNS order. USER_QUERY_COLUMNS_2 keeps the same first twelve. Extra columns
     * such as year or sum_in are looked up by name below and picked up only when present.
     */
    public AccountData(Cursor c) {
        id = c.getInt(Columns.ACCOUNT_ID_INDEX);
        content = c.getString(Columns.ACCOUNT_CONTENT_INDEX);
        audioPath = c.getString(Columns.ACCOUNT_AUDIO_PATH_INDEX);
        server_time = c.getString(Columns.ACCOUNT_SERVER_TIME_INDEX);
        remoteid = c.getLong(Columns.ACCOUNT_REMOTE_ID_INDEX);
        created = c.getLong(Columns.ACCOUNT_CREATED_INDEX);
        updated = c.getLong(Columns.ACCOUNT_UPDATED_INDEX);
        from = c.getString(Columns.ACCOUNT_FROM_INDEX);
        to = c.getString(Columns.ACCOUNT_TO_INDEX);
        updated_str = c.getString(Columns.ACCOUNT_UPDATED_STR_INDEX);
        amount = c.getDouble(Columns.ACCOUNT_AMOUNT_INDEX);
        type = c.getInt(Columns.ACCOUNT_TYPE_INDEX);
        // The flag reflects whether the audio file exists right now, not anything stored in the
        // row.
        if (FileUtil.isFileExsist(audioPath)) {
            isFileExit = true;
        } else {
            isFileExit = false;
        }

        {
            // getColumnIndex returns -1 for a missing column, so plain USER_QUERY_COLUMNS cursors
            // skip these fields. Present values are zero-padded text, e.g. "07" parses to 7.
            int index = c.getColumnIndex("year");
            if (index != -1) {
                yearString = c.getString(index);
                year = Integer.parseInt(yearString);
            }
            index = c.getColumnIndex("month");
            if (index != -1) {
                monthString = c.getString(index);
                month = Integer.parseInt(monthString);
            }
            index = c.getColumnIndex("day");
            if (index != -1) {
                dayString = c.getString(index);
                day = Integer.parseInt(dayString);
            }
            // The time column stays text only. In the raw queries it is HH:MM:SS, or 23:59:59 on a
            // day-summary row.
            index = c.getColumnIndex("time");
            if (index != -1) {
                timeString = c.getString(index);
            }
            // After this lookup, index still holds the sum_in position. So sum_out is fetched only
            // when sum_in exists. The queries here that add these columns always add both.
            index = c.getColumnIndex("sum_in");
            if (index != -1) {
                sum_in_day = c.getString(index);
            }
            if(index != -1)
            {
                index = c.getColumnIndex("sum_out");
                sum_out_day = c.getString(index);
            }
            
        }

    }

    /**
     * The read order must match writeToParcel field for field. The trailing isFileExit int is read
     * and discarded here; the flag is recomputed from the audio file instead.
     */
    public AccountData(Parcel source) {
        // Only the fields writeToParcel sends come back. sortId, isUpload, the chat names and the
        // date parts take their field initializers instead, e.g. sortId -1, isUpload 0 and year 0,
        // and daysOfWeek stays null.
        id = source.readLong();
        audioPath = source.readString();
        content = source.readString();
        server_time = source.readString();
        remoteid = source.readLong();
        created = source.readLong();
        updated = source.readLong();
        from = source.readString();
        to = source.readString();
        amount = source.readDouble();
        type = source.readInt();
        source.readInt();
        if (FileUtil.isFileExsist(audioPath)) {
            isFileExit = true;
        } else {
            isFileExit = false;
        }
        // Fills description and accountType, so an unparceled entry is ready for the chat and SMS
        // screens without another call.
        prepare();
    }

    /**
     * Copies values, not links. A later change to content or type shows up in description or
     * accountType only after prepare() runs again.
     */
    public void prepare() {
        description = content;
        accountType = type;
    }

    /**
     * Copies the stored fields only. server_time, isUpload, sortId, the date parts and the chat
     * names are not carried over. A saved copy therefore writes sortId -1 on insert and isUpload 0
     * on update.
     */
    public AccountData(AccountData data) {
        id = data.id;
        audioPath = data.audioPath;
        isFileExit = data.isFileExit;
        content = data.content;
        remoteid = data.remoteid;
        created = data.created;
        updated = data.updated;
        from = data.from;
        to = data.to;
        amount = data.amount;
        type = data.type;
    }

    /**
     * Builds an unsaved entry from a parsed Account, taking only its content, amount and type. id
     * stays -1, so save() inserts it, and the zero created and updated get stamped then. The date
     * parts stay 0, because this constructor does not read the clock.
     */
    public AccountData(Account data) {
        audioPath = "";
        isFileExit = false;
        content = data.getContent();
        isUpload = 0;
        remoteid = -1;
        created = 0;
        updated = 0;
        from = "";
        to = "";
        amount = data.getAmount();
        type = data.getType();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back. A new field must be
     * added at the same position in both places, or every later field is read misaligned.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(audioPath);
        dest.writeString(content);
        dest.writeString(server_time);
        dest.writeLong(remoteid);
        dest.writeLong(created);
        dest.writeLong(updated);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeDouble(amount);
        dest.writeInt(type);
        dest.writeInt(isFileExit ? 1 : 0);

    }

    public static final Creator<AccountData> CREATOR = new Creator<AccountData>() {
        public AccountData createFromParcel(Parcel source) {
            return new AccountData(source);
        }

        public AccountData[] newArray(int size) {
            return new AccountData[size];
        }
    };

    /**
     * Column names, plus fixed cursor positions for the cursor constructor. Note that FROM and TO
     * map to source and to_user in the table.
     */
    public static class Columns implements BaseColumns {
        public static String CONTENT = "content";

        public static String AUDIO_PATH = "audio_path";

        public static String IS_UPLOAD = "is_upload";

        public static String REMOTE_ID = "remoteid";

        public static String CREATED = "created";

        public static String UPDATED = "updated";

        public static String FROM = "source";

        public static String TO = "to_user";

        public static String ACCOUNT = "account";

        public static String AMOUNT = "amount";

        public static String TYPE = "type";

        public static String SERVER_TIME = "server_time";

        public static String SORT_ID = "sort_id";

        public static String GROUP_ID = "group_id";

        /**
         * The *_INDEX values are positions in USER_QUERY_COLUMNS, not in the table. Reordering
         * that array means renumbering these, or the cursor constructor reads the wrong columns.
         */
        public static final int ACCOUNT_ID_INDEX = 0;

        public static final int ACCOUNT_CONTENT_INDEX = 1;

        public static final int ACCOUNT_AUDIO_PATH_INDEX = 2;

        public static final int ACCOUNT_SERVER_TIME_INDEX = 3;

        public static final int ACCOUNT_REMOTE_ID_INDEX = 4;

        public static final int ACCOUNT_CREATED_INDEX = 5;

        public static final int ACCOUNT_UPDATED_INDEX = 6;

        public static final int ACCOUNT_FROM_INDEX = 7;

        public static final int ACCOUNT_TO_INDEX = 8;

        public static final int ACCOUNT_AMOUNT_INDEX = 9;

        public static final int ACCOUNT_TYPE_INDEX = 10;

        /**
         * Position 11 is the computed updated_str column, not a stored one.
         */
        public static final int ACCOUNT_UPDATED_STR_INDEX = 11;

        /**
         * Newest edit first.
         */
        public static final String DEFAULT_SORT_ORDER = "updated DESC";

        /**
         * The eleven stored columns the cursor constructor reads, plus updated_str, the local-time
         * text of updated.
         */
        public static final String[] USER_QUERY_COLUMNS = { _ID, CONTENT,
                AUDIO_PATH, SERVER_TIME, REMOTE_ID, CREATED, UPDATED, FROM, TO,
                AMOUNT, TYPE, "datetime(updated/1000, 'unixepoch', 'localtime') as updated_str" };

        /**
         * Adds year, month, week and day as zero-padded strftime text computed in UTC, while
         * updated_str stays in local time. The year and month filters of query(Context, String,
         * String) compare against these aliases, because the table has no such columns.
         */
        public static final String[] USER_QUERY_COLUMNS_2 = { _ID, CONTENT,
                AUDIO_PATH, SERVER_TIME, REMOTE_ID, CREATED, UPDATED, FROM, TO,
                AMOUNT, TYPE, "datetime(updated/1000, 'unixepoch', 'localtime') as updated_str",
                "strftime('%Y',updated/1000,'unixepoch') as year",
                "strftime('%m',updated/1000,'unixepoch') as month",
                "strftime('%W',updated/1000,'unixepoch') as week",
                "strftime('%d',updated/1000,'unixepoch') as day" };

    }

    /**
     * The account column holds the user id that the per-user queries filter on. sort_id defaults
     * to -1, matching the sortId field. The comments after the statement list type codes 1 to 4.
     */
    public final static String CREATE_SQL_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.CONTENT
            + " TEXT,"
            + Columns.AUDIO_PATH
            + " TEXT,"
            + Columns.IS_UPLOAD
            + " INTEGER,"
            + Columns.REMOTE_ID
            + " INTEGER,"
            + Columns.CREATED
            + " INTEGER,"
            + Columns.UPDATED
            + " INTEGER,"
            + Columns.FROM
            + " TEXT,"
            + Columns.TO
            + " TEXT,"
            + Columns.ACCOUNT
            + " TEXT,"
            + Columns.AMOUNT
            + " REAL," + Columns.SERVER_TIME + " TEXT," + Columns.SORT_ID + " INTEGER DEFAULT -1,"
            + Columns.GROUP_ID + " TEXT," + Columns.TYPE + " INTEGER)"; // income
                                                                                      // 1;
                                                                                      // expand
                                                                                      // 2;
                                                                                      // borrow
                                                                                      // 3;
                                                                                      // lend
                                                                                      // 4;

    public final static int TYPE_INCOME = 1;// 收入
    public final static int TYPE_EXPAND = 2;// 支出
    public final static int TYPE_BORROW = 3;// 借入
    public final static int TYPE_LEND = 4;// 借出
    public final static int TYPE_MEMO = 7;// 仅备忘录
    public final static int TYPE_BALANCE = 9;// 平衡
    /**
     * queryAndSum labels its per-day summary rows with this code, as the text '10'.
     */
    public final static int TYPE_SUM = 10;// 合计
    /**
     * Set to an empty mask only by the no-argument constructor. It is null after every other
     * constructor.
     */
    public Alarm.DaysOfWeek daysOfWeek;
    /**
     * Server update time kept as text. syncServer parses it as a decimal long, so values coming
     * from the server must parse as one.
     */
    public String server_time;

    /**
     * Inserts without queuing a sync record. syncServer uses it for rows that came from the
     * server, and insert uses it for local rows. The owner is stamped from the current user id,
     * and is_upload is left unset. Returns the new row id, or -1.
     */
    public static long insert4Sync(Context context, String nullColumnHack,
            AccountData reminderData) {
        ContentValues cValues = new ContentValues();
        cValues.put(Columns.CONTENT, reminderData.content);
        cValues.put(Columns.AUDIO_PATH, reminderData.audioPath);
        cValues.put(Columns.REMOTE_ID, reminderData.remoteid);
        cValues.put(Columns.SERVER_TIME, reminderData.server_time);

        long created = reminderData.created;
        // A zero timestamp means "not set". Each of created and updated takes the current time
        // separately.
        if (created == 0) {
            created = System.currentTimeMillis();
        }
        long updated = reminderData.updated;
        if (updated == 0) {
            updated = System.currentTimeMillis();
        }
        cValues.put(Columns.CREATED, created);
        cValues.put(Columns.UPDATED, updated);
        cValues.put(Columns.FROM, reminderData.from);
        cValues.put(Columns.TO, reminderData.to);
        cValues.put(Columns.AMOUNT, reminderData.amount);
        cValues.put(Columns.TYPE, reminderData.type);
        cValues.put(Columns.SORT_ID, reminderData.sortId);
        // The owner comes from the signed-in user at insert time, not from the entry. Later
        // per-user queries only see rows whose account matches.
        String account = RemindApplication.getInstance().getUserID();
        cValues.put(Columns.ACCOUNT, account);
        long row_id = -1;
        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                    .getWritableDatabase();
            row_id = db.insert(TABLE_NAME, nullColumnHack, cValues);
            // SQLiteDatabase.insert returns -1 on failure, so observers are notified only for a
            // row that really exists.
            if (row_id > 0) {
                Uri noteUri = ContentUris.withAppendedId(CONTENT_URI_PATH,
                        row_id);
                Log.v(TAG, "Insert: notifyChange " + noteUri.toString());
                context.getContentResolver().notifyChange(noteUri, null);
            }
        } catch (Exception e) {
            // Any failure, including opening the database, yields -1, which callers treat as "not
            // stored".
            e.printStackTrace();
            row_id = -1;
        }
        return row_id;
    }

    /**
     * Insert for a local change. On success it also queues a SyncData "insert" entry carrying the
     * new row id and the entry's remote id, so the row can be uploaded later.
     */
    public static long insert(Context context, String nullColumnHack,
            AccountData reminderData) {
        long id = insert4Sync(context, nullColumnHack, reminderData);
        if (id != -1) {
            SyncData sync = new SyncData();
            sync.setRecord_id(id);
            sync.setRecordType("account");
            sync.setRemote_id(reminderData.remoteid);
            sync.setOperation("insert");
            SyncData.insert(context, null, sync);
        }
        return id;

    }

    public static long save(Context context, AccountData data) {
        return save(context, null, data);
    }

    /**
     * Inserts a record that has no local id yet, otherwise updates it; returns its local id, or -1
     * when the insert or update fails.
     */
    public static long save(Context context, String nullColumnHack,
            AccountData data) {
        // A group name wins over a chat user. For example, groupName "g1" together with toChatUser
        // "u1" stores "g1" in to.
        if (!TextUtils.isEmpty(data.groupName)) {
            data.to = data.groupName;
        } else if (!TextUtils.isEmpty(data.toChatUser)) {
            data.to = data.toChatUser;
        }
        // insert writes the new id back into data, so saving the same object again updates that
        // row instead of inserting a duplicate. A failed insert leaves id at -1.
        if (data.id == -1) {
            data.id = insert(context, nullColumnHack, data);
            return data.id;
        }
        // update returns the affected row count. Any value other than -1, including 0, is reported
        // as success with the existing id.
        return update(context, data) == -1 ? -1 : data.id;
    }

    /**
     * Deletes by local id and notifies CONTENT_URI. Returns the number of rows removed, or -1 when
     * the delete throws, in which case no sync entry is queued.
     */
    public static int delete(Context ctx, AccountData data) {
        String where = Columns._ID + "='" + data.id + "'";
        int num = -1;
        try {

            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getWritableDatabase();
            num = db.delete(TABLE_NAME, where, null);
            ctx.getContentResolver().notifyChange(CONTENT_URI, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Only rows the server knows about need a delete sent. A row never uploaded (remoteid -1)
        // is simply removed locally.
        if (data.remoteid != -1) {
            SyncData sync = new SyncData();
            sync.setRecord_id(data.id);
            sync.setRecordType("account");
            sync.setRemote_id(data.remoteid);
            sync.setOperation("delete");
            SyncData.insert(ctx, null, sync);
        }
        return num;
    }

    /**
     * Rewrites the editable columns of the row with this local id. remoteid, server_time, sort_id
     * and account keep their stored values. After the update runs without throwing, it notifies
     * CONTENT_URI and queues a SyncData "update" entry with the entry's remote id.
     */
    public static int update(Context ctx, AccountData reminderData) {

        ContentValues cValues = new ContentValues();
        cValues.put(Columns.CONTENT, reminderData.content);
        cValues.put(Columns.AUDIO_PATH, reminderData.audioPath);
        cValues.put(Columns.IS_UPLOAD, reminderData.isUpload);

        cValues.put(Columns.CREATED, reminderData.created);
        cValues.put(Columns.UPDATED, reminderData.updated);
        cValues.put(Columns.FROM, reminderData.from);
        cValues.put(Columns.TO, reminderData.to);
        cValues.put(Columns.AMOUNT, reminderData.amount);
        cValues.put(Columns.TYPE, reminderData.type);
        // The id is embedded in the WHERE text, so the entry's id must be set before calling. With
        // -1 no row is touched.
        String where = Columns._ID + "='" + reminderData.id + "'";
        int num = -1;

        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getWritableDatabase();
            num = db.update(TABLE_NAME, cValues, where, null);
            ctx.getContentResolver().notifyChange(CONTENT_URI, null);
            SyncData sync = new SyncData();
            sync.setRecord_id(reminderData.id);
            sync.setRecordType("account");
            sync.setRemote_id(reminderData.remoteid);
            sync.setOperation("update");
            SyncData.insert(ctx, null, sync);
        } catch (Exception e) {
            e.printStackTrace();
            num = -1;
        }
        return num;

    }

    /**
     * After an upload, records the server's id and time on the local row. It neither notifies
     * observers nor queues a sync entry, so recording the upload does not schedule another one.
     * Returns the rows changed, or -1 when the update throws.
     */
    public static int saveServerInfo(Context ctx, AccountData data) {
        ContentValues cValues = new ContentValues();
        cValues.put(Columns.REMOTE_ID, data.remoteid);
        cValues.put(Columns.SERVER_TIME, data.server_time);
        String where = Columns._ID + "='" + data.id + "'";
        int num = -1;
        BkLog.d(TAG, "saveServerInfo: remote id:" + data.remoteid + " "
                + data.server_time);
        BkLog.d(TAG, "saveServerInfo:where" + where);
        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getWritableDatabase();
            num = db.update(TABLE_NAME, cValues, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;

    }

    /**
     * Returns an open cursor over USER_QUERY_COLUMNS, newest edit first, watching CONTENT_URI. The
     * caller must close it. If opening or querying throws, the result is null.
     */
    public static Cursor query(Context ctx, String where) {
        Cursor c = null;
        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getWritableDatabase();
            c = db.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS, null, null,
                    null, null, Columns.UPDATED + " DESC");
            c.setNotificationUri(ctx.getContentResolver(), CONTENT_URI);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Loads one row by local id. Returns null when no row matches or when an error occurs. The
     * cursor is closed in the finally block either way.
     */
    public static AccountData query(Context ctx, long id) {

        Cursor c = null;
        AccountData reminderData = null;
        String where = String.format(" %s=%d", Columns._ID, id);
        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getReadableDatabase();
            c = db.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS,
                    where.toString(), null, null, null, null);
            c.setNotificationUri(ctx.getContentResolver(), CONTENT_URI);

            if (c != null) {
                if (c.moveToFirst()) {
                    reminderData = new AccountData(c);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reminderData;
    }

    /**
     * 从远程的id，查询 并return
     * 
     * @param ctx
     * @param remote_id
     * @return
     */
    public static AccountData queryByRemoteId(Context ctx, long remote_id) {

        Cursor c = null;
        AccountData reminderData = null;
        // The remote id is formatted into the SQL as a number. Rows of every user are searched,
        // and if several rows share the id, the first one returned wins.
        String where = String.format(" %s=%d", Columns.REMOTE_ID, remote_id);
        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getReadableDatabase();
            c = db.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS,
                    where.toString(), null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    reminderData = new AccountData(c);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reminderData;
    }

    /**
     * Goes through the ContentResolver instead of the database helper, so the result depends on
     * what the provider returns for this id URI. Returns null when the cursor is null or empty.
     */
    public static AccountData getData(Context context, long id) {
        ContentResolver cr = context.getApplicationContext()
                .getContentResolver();
        Cursor c = cr.query(
                ContentUris.withAppendedId(AccountData.CONTENT_URI, id),
                Columns.USER_QUERY_COLUMNS, null, null, null);
        AccountData reminderData = null;
        if (c != null) {
            if (c.moveToFirst()) {
                reminderData = new AccountData(c);
            }
            c.close();
        }
        return reminderData;
    }

    /**
     * 查询，支持where条件
     * 
     * @param context
     * @param year
     * @param month
     * @return
     */
    public static Cursor query(Context context, String year, String month) {
        Cursor c = null;
        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<String>();
        // The filter always starts with the current user id. Year and month are appended only when
        // non-empty, and args grows in the same order as the ? markers.
        String account = RemindApplication.getInstance().getUserID();
        where.append(String.format(" %s=?", Columns.ACCOUNT));
        args.add(String.valueOf(account));
        if (!TextUtils.isEmpty(year)) {
            String where_year = "year = ?";
            where.append(" AND " + where_year);
            args.add(year);
        }

        // The month must be zero-padded to match strftime('%m'): "07" matches, while "7" matches
        // nothing. The returned cursor is open, and null if the query throws.
        if (!TextUtils.isEmpty(month)) {
            String where_month = "month = ?";
            where.append(" AND " + where_month);
            args.add(month);
        }

        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                    .getReadableDatabase();
            c = db.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS_2,
                    where.toString(), args.toArray(new String[args.size()]),
                    null, null, Columns.UPDATED
                            + " DESC");
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * For one user's month, returns each entry plus one summary row per day. The first SELECT
     * groups by day, sums type 1 into sum_in and type 2 into sum_out, and stamps the row with
     * 23:59:59 and type '10'. Sorting by updated_str DESC puts a day's summary above that day's
     * entries, e.g. a summary at 23:59:59 comes before an entry at 18:30:00.
     */
    public static Cursor queryAndSum(Context context, String year, String month) {
        String account = RemindApplication.getInstance().getUserID();
        String selectSQL = "select '' as _id, 'everyday' as content,  '' AS audio_path, "
                + "'' AS is_upload, " + "'' AS remoteid, " + "'' AS created,"
                + "'' AS updated," + "'' AS source," + "'' AS to_user,"
                + "'' AS amount, " + "'10' AS type,"
                + "strftime('%Y-%m-%d 23:59:59',updated/1000,'unixepoch', 'localtime') as updated_str,"
                + "strftime('%Y',updated/1000,'unixepoch', 'localtime') as year,"
                + "strftime('%m',updated/1000,'unixepoch', 'localtime') as month,"
                + "strftime('%d',updated/1000,'unixepoch', 'localtime') as day ,"
                + "'23:59:59' as time," 
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out"
                + " from "
                + TABLE_NAME
                + " "
                + " WHERE "
                + "year"
                + "=?"
                + " AND "
                + " "
                + "month"
                + "=?"
                + " AND "
                + " "
                + Columns.ACCOUNT
                + "=?"
                + " group by day "
                + " UNION ALL "
                + "select "
                + Columns._ID
                + ", "
                + Columns.CONTENT
                + ", "
                + Columns.AUDIO_PATH
                + ","
                + Columns.IS_UPLOAD
                + ", "
                + Columns.REMOTE_ID
                + "," + Columns.CREATED + "," + Columns.UPDATED
                + "," + Columns.FROM
                + ","
                + Columns.TO
                + ","
                + Columns.AMOUNT
                + "," + Columns.TYPE + ","
                + "datetime(updated/1000, 'unixepoch', 'localtime') as updated_str,"
                + "strftime('%Y',updated/1000,'unixepoch', 'localtime') as year,"
                + "strftime('%m',updated/1000,'unixepoch', 'localtime') as month,"
                + "strftime('%d',updated/1000,'unixepoch', 'localtime') as day ,"
                + "strftime('%H:%M:%S',updated/1000,'unixepoch', 'localtime') as time ,'0' as sum_in,'0' as sum_out from "
                + TABLE_NAME
                + " WHERE "
                + "year"
                + "=?"
                + " AND "
                + " "
                + "month"
                + "=?"
                + " AND "
                + " "
                + Columns.ACCOUNT
                + "=?"
                + " ORDER BY updated_str DESC";

        // Nothing in this method catches exceptions, so a database error reaches the caller
        // instead of returning null.
        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        // Each half of the UNION ALL has its own three placeholders, so year, month and user id
        // are bound twice, in the same order. A null year becomes the text "null" and matches no
        // rows.
        Cursor c = db.rawQuery(selectSQL, new String[] {
                String.valueOf(year), String.valueOf(month),
                String.valueOf(account), String.valueOf(year),
                String.valueOf(month), String.valueOf(account) });
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }
        return c;
    }

    /***
     * 搜索
     * @param context
     * @param search
     * @return
     */
    public static Cursor Searchquery(Context context, String search) {
        
        // Finds the current user's entries whose content contains the text anywhere. Because this
        // is LIKE, % and _ typed by the user act as wildcards. The extra time, sum_in and sum_out
        // columns give these rows the same shape as the entry rows of queryAndSum.
        String account = RemindApplication.getInstance().getUserID();
        String selectSQL = "select "
                + Columns._ID
                + ", "
                + Columns.CONTENT
                + ", "
                + Columns.AUDIO_PATH
                + ","
                + Columns.IS_UPLOAD
                + ", "
                + Columns.REMOTE_ID
                + "," + Columns.CREATED + "," + Columns.UPDATED
                + "," + Columns.FROM
                + ","
                + Columns.TO
                + ","
                + Columns.AMOUNT
                + "," + Columns.TYPE + ","
                + "datetime(updated/1000, 'unixepoch', 'localtime') as updated_str,"
                + "strftime('%Y',updated/1000,'unixepoch', 'localtime') as year,"
                + "strftime('%m',updated/1000,'unixepoch', 'localtime') as month,"
                + "strftime('%d',updated/1000,'unixepoch', 'localtime') as day ,"
                + "strftime('%H:%M:%S',updated/1000,'unixepoch', 'localtime') as time ,'0' as sum_in,'0' as sum_out from "
                + TABLE_NAME + " "
                + " WHERE " + Columns.CONTENT + " like ?"
                + " AND "
                + " "
                + Columns.ACCOUNT
                + "=?"
                + " ";
        
        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        // the search text is bound as an argument instead of being spliced into the SQL
        Cursor c = db.rawQuery(selectSQL, new String[] { "%" + search + "%",
                String.valueOf(account) });
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }
        return c;
    }
    
    /**
     * The user's own totals for the chart screen, as AccountRecord computes them for a group.
     */
    public static double sumByType(Context context, int type, String year, String month) {
        return AccountRecord.sumByType(context, type, null, year, month);
    }

    public static double sumByLabel(Context context, int type, int labelId, String year, String month) {
        return AccountRecord.sumByLabel(context, type, null, labelId, year, month);
    }

    public static int countByLabel(Context context, int type, int labelId, String year, String month) {
        // Note the argument order here: labelId goes before type, unlike this method's own
        // parameter list.
        return AccountRecord.countByLabel(context, labelId, type, null, year, month);
    }

    public static Cursor queryDailySums(Context context, String year, String month, int type) {
        return AccountRecord.queryDailySums(context, null, year, month, type);
    }

    public static Cursor queryMonthlySums(Context context, String year, int type) {
        return AccountRecord.queryMonthlySums(context, null, year, type);
    }

    public static double sum(Context context, int type, String year,
            String month) {

        return sum(context, type, year, month, null);
    }

    /**
     * Adds up amount for one type of the current user, narrowed by whichever of year, month and
     * week are non-empty. Only the first row of the single aggregate result is read, and the
     * method returns 0 if the cursor cannot move to it.
     */
    public static double sum(Context context, int type, String year,
            String month, String week) {
        Log.v(TAG, "sum" + year + month + week);

        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<String>();
        String account = RemindApplication.getInstance().getUserID();
        where.append(String.format(" %s=?", Columns.ACCOUNT));
        args.add(String.valueOf(account));
        if (!TextUtils.isEmpty(year)) {
            String where_year = "year = ?";
            where.append(" AND " + where_year);
            args.add(year);
        }

        if (!TextUtils.isEmpty(month)) {
            String where_month = "month = ?";
            where.append(" AND " + where_month);
            args.add(month);
        }

        if (!TextUtils.isEmpty(week)) {
            String where_week = "week = ?";
            where.append(" AND " + where_week);
            args.add(week);
        }

        // The doubled %% survives String.format as a single %, so SQLite receives %Y, %m and %W.
        // These dates are local time, unlike the UTC aliases of USER_QUERY_COLUMNS_2.
        final String CATEGORYSQL = "SELECT sum(%s),"
                + "strftime('%%Y',updated/1000,'unixepoch', 'localtime') as year,"
                + "strftime('%%m',updated/1000,'unixepoch', 'localtime') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch', 'localtime') as week"
                + " FROM %s" + " WHERE %s=%d" + " AND %s";

        // Locale.US keeps the %d type number in ASCII digits. For example, type 2 with a year
        // filter yields "WHERE type=2 AND  account=? AND year = ?".
        String sum_sql = String.format(Locale.US, CATEGORYSQL, Columns.AMOUNT,
                TABLE_NAME, Columns.TYPE, type, where);
        Log.v(TAG, "==sum= sum_sql: " + sum_sql);

        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        double sum = 0;
        Cursor c = db.rawQuery(sum_sql, args.toArray(new String[args.size()]));
        if (c != null && c.moveToFirst()) {
            sum = c.getDouble(0);
            Log.d(TAG, "sum" + c.getDouble(0));
            Log.d(TAG, "year" + c.getString(1));
            Log.d(TAG, "month" + c.getString(2));
            Log.d(TAG, "week" + c.getString(3));
        }
        if (c != null) {
            c.close();
            Log.d(TAG, " cursor.close();");

        }
        return sum;
    }

    /**
     * One row per type with its summed amount for the user's chosen period. Each row's year and
     * month come from one of that type's rows, because they are not aggregated. Dates are read in
     * UTC. The cursor is open, and no notification URI is set.
     */
    public static Cursor statByYear(Context context, String year, String month) {
        Log.v(TAG, "statByYear" + year + month);

        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<String>();
        String account = RemindApplication.getInstance().getUserID();
        where.append(String.format(" %s=?", Columns.ACCOUNT));
        args.add(String.valueOf(account));
        if (!TextUtils.isEmpty(year)) {
            String where_year = "year = ?";
            where.append(" AND " + where_year);
            args.add(year);
        }

        if (!TextUtils.isEmpty(month)) {
            String where_month = "month = ?";
            where.append(" AND " + where_month);
            args.add(month);
        }

        final String CATEGORYSQL = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "type ,"
                + "sum(%s),"
                + "strftime('%%m',updated/1000,'unixepoch') as month"
                + " FROM %s  "
                + "WHERE %s"
                + " GROUP BY  " + Columns.TYPE + " ORDER BY year DESC, type";

        String sum_sql = String.format(Locale.US, CATEGORYSQL, Columns.AMOUNT,
                TABLE_NAME, where);
        Log.v(TAG, "==sum= sum_sql: " + sum_sql);

        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        return db.rawQuery(sum_sql, args.toArray(new String[args.size()]));
    }

    /**
     * Summarises the whole table across every user: the row count, the highest remote id and the
     * highest server_time. COUNT(*) without GROUP BY yields exactly one row, so summ is filled
     * whenever the query runs.
     */
    public static IServer.RecordSummary getAccountSummary(Context context) {
        IServer.RecordSummary summ = null;
        final String CATEGORYSQL = "SELECT COUNT(*) as count, MAX(" + Columns.REMOTE_ID + ")"
                + " as last_remoted_id,MAX(" + Columns.SERVER_TIME + ") as last_remote_update_time FROM " + TABLE_NAME + ";";

        String sum_sql = String.format(Locale.US, CATEGORYSQL, Columns.AMOUNT,
                TABLE_NAME, Columns.TYPE, 0);
        Log.v(TAG, "==sum= sum_sql: " + sum_sql);

        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        Cursor c = db.rawQuery(sum_sql, null);
        if (c != null && c.moveToFirst()) {
            int count = c.getInt(0);
            long last_remote_id = c.getLong(1);
            long last_remote_updated_time = c.getLong(2);
            summ = new IServer.RecordSummary();
            summ.setCount(count);
            summ.setLastUpdatedRemoteId(last_remote_id);
            summ.setLastUpdatedDate(last_remote_updated_time);
        }
        if (c != null) {
            c.close();
        }
        return summ;
    }

    public void log() {
        Log.d(TAG, "Account" + "  id:" + id + " label:" + content + " amount:"
                + amount + " remoteid:" + remoteid + " updated_str:" + updated_str + " updated:" + updated + " year:" + year + " to:" + to + " from:" + from);
    }

    public long getRemoteId() {
        return this.remoteid;
    }

    public void setRemoteId(long remoteid2) {

        this.remoteid = remoteid2;
    }

    /**
     * @param server_updated_time
     *            the server_updated_time to set
     */
    public void setServerTime(String server_updated_time) {
        this.server_time = server_updated_time;
    }

    /**
     * @return the server_updated_time
     */
    public String getServerTime() {
        return server_time;
    }

    /**
     * 从服务器端返回来的，从net model转换出来的data，这里进行插入或更新
     * 
     * @param context
     * @param remote
     * @return
     */
    public static long syncServer(Context context, AccountData remote) {
        // Applies one record received from the server. A record without a remote id returns -1.
        // With no local match, it is inserted with no sync entry. Otherwise it overwrites the
        // local row only when the local server_time is empty or older. For example, local "100"
        // and remote "120" update the row, while equal values leave it and return -1.
        long row_id = -1;
        long remote_id = remote.getRemoteId();
        if (remote_id != -1) {
            AccountData local = queryByRemoteId(context, remote_id);
            if (local != null) {
                if (TextUtils.isEmpty(local.getServerTime())
                        || Long.parseLong(local.getServerTime()) < Long
                                .parseLong(remote.getServerTime())) {
                    row_id = updateByRemoteId(context, remote);
                }
            } else {
                // insert
                row_id = insert4Sync(context, null, remote);
            }

        }
        return row_id;
    }

    /**
     * Overwrites the row matched by remote id, including server_time. It sends no notification and
     * queues no sync entry, so server changes are not echoed back. Returns the rows changed, or -1
     * on error.
     */
    public static int updateByRemoteId(Context ctx, AccountData reminderData) {

        ContentValues cValues = new ContentValues();
        cValues.put(Columns.CONTENT, reminderData.content);
        cValues.put(Columns.AUDIO_PATH, reminderData.audioPath);
        cValues.put(Columns.IS_UPLOAD, reminderData.isUpload);

        cValues.put(Columns.CREATED, reminderData.created);
        cValues.put(Columns.UPDATED, reminderData.updated);
        cValues.put(Columns.FROM, reminderData.from);
        cValues.put(Columns.TO, reminderData.to);
        cValues.put(Columns.AMOUNT, reminderData.amount);
        cValues.put(Columns.TYPE, reminderData.type);
        cValues.put(Columns.SERVER_TIME, reminderData.server_time);

        String where = Columns.REMOTE_ID + "='" + reminderData.remoteid + "'";
        int num = -1;

        try {
            final SQLiteDatabase db = RsSQLiteHelper.getInstance(ctx)
                    .getWritableDatabase();
            num = db.update(TABLE_NAME, cValues, where, null);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return num;

    }

    /**
     * Every row whose remote id is -1, from all users, newest first. The caller closes the cursor,
     * which is null if the query throws and has no notification URI set.
     */
    public static Cursor queryNotUploadData(Context context) {
        String where = String.format(" %s=%d", Columns.REMOTE_ID, -1);
        final SQLiteDatabase db;
        Cursor c = null;
        try {
            db = RsSQLiteHelper.getInstance(context).getReadableDatabase();
            c = db.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS, where, null,
                    null, null, Columns.UPDATED + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
    
    /**
     * 查询 本周 本月 本年的收入和支出
     * 
     * @param context
     * @param year
     * @param month
     * @param week
     * @return
     */
    public static Cursor queryStatistics(Context context, String year, String month, String week) {
        // The result holds one aggregate row per SELECT, in UNION order: type 14 for the week, 13
        // for the month and 12 for the year. Each row sums type 1 into sum_in and type 2 into
        // sum_out for the current user, using UTC dates.
        String account = RemindApplication.getInstance().getUserID();
        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<String>();
        where.append(String.format(" %s=?", Columns.ACCOUNT));
        args.add(String.valueOf(account));
        
        //年
        final String ThisYearSQL1 = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "strftime('%%m',updated/1000,'unixepoch') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch') as week,"
                + "11 AS type ,"
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out "
                + " FROM %s " + " WHERE %s" + " GROUP BY " + "year";


        String sum_sql = String.format(Locale.US, ThisYearSQL1, TABLE_NAME,
                where);
        // where is copied into each SQL string when String.format runs. Every filter appended
        // afterwards therefore narrows only the statements built after it: the month row also has
        // the year filter, and the week row has all three.
        if (!TextUtils.isEmpty(year)) {
            String where_year = "year = ?";
            where.append(" AND " + where_year);
            args.add(year);
        }
        final String ThisYearSQL2 = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "strftime('%%m',updated/1000,'unixepoch') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch') as week,"
                + "12 AS type ,"
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out "
                + " FROM %s " + " WHERE %s ";

        
        String sum_sql2 = String.format(Locale.US, ThisYearSQL2, TABLE_NAME,
                where);
        // args2 snapshots the year-level arguments before the month is appended, so the year
        // statement gets exactly its own markers.
        List<String> args2 = new ArrayList<String>(args);

        //月
        if (!TextUtils.isEmpty(month)) {
            String where_month = "month = ?";
            where.append(" AND " + where_month);
            args.add(month);
        }
        final String ThisMonthSQL2 = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "strftime('%%m',updated/1000,'unixepoch') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch') as week,"
                + "13 AS type ,"
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out "
                + " FROM %s " + " WHERE %s ";

        String sum_sql4 = String.format(Locale.US, ThisMonthSQL2, TABLE_NAME,
                where);
        // args4 snapshots the arguments for the month statement before the week is appended.
        List<String> args4 = new ArrayList<String>(args);

        //周
        if (!TextUtils.isEmpty(week)) {
            String where_week = "week = ?";
            where.append(" AND " + where_week);
            args.add(week);
        }
        final String ThisWeekSQL2 = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "strftime('%%m',updated/1000,'unixepoch') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch') as week,"
                + "14 AS type ,"
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out "
                + " FROM %s " + " WHERE %s ";

        String sum_sql6 = String.format(Locale.US, ThisWeekSQL2, TABLE_NAME,
                where);
        // The arguments follow the UNION order week, month, year. For example, year Y, month "07"
        // and week "27" bind [user,Y,07,27], then [user,Y,07], then [user,Y], nine values in all.
        List<String> unionArgs = new ArrayList<String>(args);
        unionArgs.addAll(args4);
        unionArgs.addAll(args2);

        String unionString = " UNION ALL ";

        String sql = sum_sql6 + unionString 
                + sum_sql4 + unionString 
                + sum_sql2 ;

        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        Cursor c = db.rawQuery(sql, unionArgs.toArray(new String[unionArgs.size()]));
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }
        return c;
    }

    /***
     * 年分类统计
     * @param context
     * @return
     */
    public static Cursor queryStatisticsYear(Context context) {
        // One row per year marked type 11, with that year's income in sum_in and expense in
        // sum_out, newest year first. Years are taken from UTC dates.
        String account = RemindApplication.getInstance().getUserID();
        StringBuffer where = new StringBuffer();
        where.append(String.format(" %s=?", Columns.ACCOUNT));
        
        
        final String everyyearSQLString = "SELECT strftime('%%Y',updated/1000,'unixepoch') as year,"
                + "strftime('%%m',updated/1000,'unixepoch') as month ,"
                + "strftime('%%W',updated/1000,'unixepoch') as week,"
                + "11 AS type ,"
                + "sum (CASE WHEN type=1 THEN amount ELSE 0 END)  as sum_in,"
                + "sum (CASE WHEN type=2 THEN amount ELSE 0 END)  as sum_out "
                + " FROM %s " + " WHERE %s" + " GROUP BY " + "year" + " ORDER BY year DESC";
        
        String sum_sql4 = String.format(Locale.US, everyyearSQLString, TABLE_NAME,
                where);

        final SQLiteDatabase db = RsSQLiteHelper.getInstance(context)
                .getReadableDatabase();
        // The only placeholder is the account filter, so the single argument is the current user
        // id.
        Cursor c = db.rawQuery(sum_sql4, new String[] { String.valueOf(account) });
        if (c != null) {
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }
        return c;
    }
}
