/*
 * Opens the app's SQLite database file sxb.db at schema version 12. It creates every table on
 * first open and migrates older versions step by step in onUpgrade. getInstance hands out one
 * shared helper, which RecordProvider uses for all its reads and writes. The static deleteByIds
 * removes rows named in a comma-separated id list, passing the ids as bound arguments.
 */
package com.selnedor.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.chat.db.ContactDao;
import com.selnedor.util.AppConfig;

public class RsSQLiteHelper extends SQLiteOpenHelper {

	private final String TAG = "RsSQLiteHelper";

	private final static String CREATE_CONTACT_EXCHANGE_TABLE =

	"CREATE TABLE IF NOT EXISTS contact_exchange"

	+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,"
			+ "reminder_from_num TEXT,reminder_to_num INTEGER,"
			+ "account_from_num INTEGER,account_to_num INTEGER,"
			+ "memo_from_num INTEGER,memo_to_num INTEGER" + ")";
	/**
	 * Its columns match ReminderTo.Columns: record_id, contact_id and to_time.
	 */
	private final static String CREATE_REMINDER_TO_TABLE = "CREATE TABLE IF NOT EXISTS reminderto"

			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,record_id TEXT,"
			+ "contact_id TEXT,to_time TEXT" + ")";
	private static final String DB_NAME = "bk_asr_notice.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database; onUpgrade's
	 * steps cover old versions up to 11.
	 */
	private static final int DB_VERSION = 12;
	

	public final static String TABLE_ALARM = "alarms";
	public final static String TABLE_PUSH = "push";
	public final static String TABLE_USER = "user";
	public final static String TABLE_ACCOUNT = "account";

	private static RsSQLiteHelper instance;

	public RsSQLiteHelper(Context context) {
		super(context, getUserDatabaseName(), null, DB_VERSION);
	}

	private static String getUserDatabaseName() {
		return "sxb.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");
		// Every table is created with IF NOT EXISTS. If a statement throws SQLException, the rest
		// are skipped and the error is only logged, so onCreate still returns normally.
		try {
			createUserTable(db);
			createAlarmTable(db);
			createPushTable(db);
			createDeleteTable(db);

			db.execSQL(CREATE_CONTACT_EXCHANGE_TABLE);
			db.execSQL(CREATE_REMINDER_TO_TABLE);
			db.execSQL(MemoData.CREATE_SQL_MEMO_TABLE);

			db.execSQL(AccountData.CREATE_SQL_ACCOUNT_TABLE);
			db.execSQL(SyncData.CREATE_SQL_SYNC_DATA_TABLE);
			db.execSQL(ContactDao.CREATE_SQL_CONTACT_TABLE);
			db.execSQL(LabelData.CREATE_SQL_TAG_TABLE);
			AccountLabel.createTable(db);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper. It keeps the application
	 * context, so the instance does not hold on to the caller's Activity.
	 */
	public synchronized static RsSQLiteHelper getInstance(Context mContext) {
		if (instance == null) {
			instance = new RsSQLiteHelper(mContext.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Each block runs for every older version, so the steps add up: an upgrade from version 8
		// applies the <=9, <=10 and <=11 blocks in that order.
		if(oldVersion<=4){
			// Versions 4 and below lose all memo, user and alarm rows, and those tables are
			// recreated with the current layout.
			db.execSQL("DROP TABLE IF EXISTS "+MemoData.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_USER);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_ALARM);
			
			db.execSQL(MemoData.CREATE_SQL_MEMO_TABLE);
			createAlarmTable(db);
			createUserTable(db);
		}
		if(oldVersion<=5){
			db.execSQL(SyncData.CREATE_SQL_SYNC_DATA_TABLE);
		}
		if(oldVersion<=6) {
			db.execSQL("ALTER TABLE account ADD COLUMN \"server_time\" TEXT");
		}
		if(oldVersion<=7) {
			db.execSQL("ALTER TABLE memo ADD COLUMN \"server_time\" TEXT");
		}
		// A recreated alarms table already has server_time
		if(oldVersion>4 && oldVersion<=9) {
			db.execSQL("ALTER TABLE alarms ADD COLUMN \"server_time\" TEXT");
		}
		// Every upgrade from version 10 or older resets updated on all alarms to '0'.
		if(oldVersion<=10) {
			db.execSQL("UPDATE alarms SET updated= '0'");
			db.execSQL(ContactDao.CREATE_SQL_CONTACT_TABLE);
		}
		if(oldVersion<=11) {
			// Existing account rows get sort_id -1 from the column default, and group_id stays
			// NULL.
			db.execSQL("ALTER TABLE account ADD COLUMN \"sort_id\" INTEGER DEFAULT -1");
			db.execSQL("ALTER TABLE account ADD COLUMN \"group_id\" TEXT");
			AccountLabel.createTable(db);
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	/**
	 * IF NOT EXISTS lets this run both on create and after onUpgrade drops the old user table.
	 */
	private void createUserTable(SQLiteDatabase db) {
		String create_user_table_sql = "CREATE TABLE IF NOT EXISTS user("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "username TEXT ,"
				+ "password TEXT ," + "im_account TEXT ," + "im_password TEXT ,"
				+ "gender TEXT ,"
				+ "birthday TEXT ,"
				+ "mobile TEXT ,"
				+ "nickname TEXT ,"
				+ "portrait TEXT ,"
				+ "province TEXT ,"
				+ "created INTEGER ,"
				+ "updatetime INTEGER " + ")";

		db.execSQL(create_user_table_sql);
	}
	



	/**
	 * This is the current alarm layout, which already includes server_time and updated.
	 */
	private void createAlarmTable(SQLiteDatabase db) {
		String create_alarm_table_sql = "CREATE TABLE IF NOT EXISTS alarms ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

				+ "repeattype INTEGER, "
				+ "repeattimes INTEGER, " + "year"
				+ " INTEGER, " + "month INTEGER, "
				+ "day INTEGER, " + "hour"
				+ " INTEGER, " + "minutes INTEGER, "
				+ "daysofweek INTEGER, "
				+ "alarmtime INTEGER, "
				+ "enabled INTEGER, "
				+ "vibrate INTEGER, "
				+ "message TEXT, "
				+ "alert TEXT, "
				+ "recordid INTEGER, "
				+ "filename TEXT, "
				+ "interval INTEGER, "
				+ "created INTEGER, "
				+ "second INTEGER, "
				+ "remoteid INTEGER, "
				+ "isupload INTEGER, "
				+ "account TEXT, "
				+ "from_contact TEXT, "
				+ "to_contact TEXT, "
				+ "server_time TEXT, "
				+ "updated INTEGER "
				+ ");";
		db.execSQL(create_alarm_table_sql);
	}

	private void createPushTable(SQLiteDatabase db) {
		String create_push_table_sql = "CREATE TABLE IF NOT EXISTS push ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT" + ","
				+ "title TEXT,"
				+ "message TEXT,"
				+ "author TEXT,"
				+ "commentcount INTEGER,"
				+ "link TEXT,"
				+ "image TEXT,"
				+ "date TEXT,"
				+ "read INTEGER,"
				+ "created INTEGER,"
				+ "type INTEGER" + ")";
		db.execSQL(create_push_table_sql);

	}

	/**
	 * Creates the needdelete table, which holds an hour and a remoteid per row.
	 */
	private void createDeleteTable(SQLiteDatabase database) {
		String create_delete_table_sql = "CREATE TABLE IF NOT EXISTS "
				+ "needdelete" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + "hour"
				+ " INTEGER," + "remoteid" + " INTEGER" + ")";
		database.execSQL(create_delete_table_sql);

	}


	/**
	 * Deletes the rows of the table whose ids are listed, such as "3,7,"; returns the number of
	 * rows deleted.
	 */
	public static int deleteByIds(SQLiteDatabase db, String table, String ids) {
		// If the split yields 3 and 7, the clause is _id in (?,?) with args {"3","7"}, so the ids
		// are bound rather than written into the SQL.
		int[] idList = AppConfig.splitToInts(ids, ",");
		// A null or empty split result returns 0 without touching the database.
		if (idList == null || idList.length == 0) {
			return 0;
		}
		String[] args = new String[idList.length];
		String[] marks = new String[idList.length];
		for (int i = 0; i < idList.length; i++) {
			args[i] = "" + idList[i];
			marks[i] = "?";
		}
		return db.delete(table, "_id in (" + TextUtils.join(",", marks) + ")", args);
	}
}
