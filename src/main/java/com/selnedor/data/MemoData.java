/*
 * Stores memos in the SQLite "memo" table and moves them between that table, cursors and parcels,
 * logging local edits as SyncData entries. Instances hold one memo's fields. Constructors fill
 * them from a parsed Memo, another MemoData, a cursor shaped like Columns.USER_QUERY_COLUMNS, or a
 * Parcel written by writeToParcel. The static insert, update and delete methods write through
 * RsSQLiteHelper's database, notify observers on the content URIs and add a SyncData row naming
 * the operation. syncServer, updateByRemoteId, insert4Sync and saveServerInfo write rows without
 * adding a SyncData entry.
 */
package com.selnedor.data;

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
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.FileUtil;
import com.cyrorel.assistant.server.IServer;
import com.sxb.parase.data.Memo;

public class MemoData implements Parcelable {

	// get extra with this tag in intent
	public static final String MEMO_EXTRA_DATA = "memo_extra_data";

	/**
	 * The *_INDEX constants are positions in USER_QUERY_COLUMNS, not in the table. The Cursor
	 * constructor reads by these positions, so reordering that array means renumbering them.
	 */
	public static class Columns implements BaseColumns {

		public final static int MEMO_ID_INDEX = 0; 
		public final static int MEMO_CONTENT_INDEX = 1;
		public final static int MEMO_AUDIO_PATH_INDEX = 2;
		public final static int MEMO_SERVER_TIME_INDEX = 3;
		public final static int MEMO_REMOTE_ID_INDEX = 4; 
		public final static int MEMO_CREATED_INDEX = 5;
		public final static int MEMO_UPDATED_INDEX = 6;
		public final static int MEMO_FROM_INDEX = 7;
		public final static int MEMO_TO_INDEX = 8;
		public final static int MEMO_UPDATED_STR_INDEX = 9;


		public static String CONTENT = "content";

		public static String AUDIO_PATH = "audio_path";

		/**
		 * update and updateByRemoteId write this column, but it is not in USER_QUERY_COLUMNS, so
		 * cursors built here never carry it.
		 */
		public static String IS_UPLOAD = "is_upload";
		
		/**
		 * Server-side id; -1 is the value queryNotUploadData selects and the value syncServer
		 * skips.
		 */
		public static String REMOTE_ID = "remoteid";

		public static String CREATED = "created";
		public static String UPDATED = "updated";

		public static String FROM = "source";

		public static String TO = "to_user";
		

		/**
		 * insert4Sync fills this from RemindApplication's getUserID(), not from the account field.
		 */
		public static String ACCOUNT = "account";

		/**
		 * Stored as TEXT, but syncServer parses it with Long.parseLong and getMemoSummary reads
		 * MAX of it as a long.
		 */
		public static String SERVER_TIME = "server_time";

		/** Memo label (category); a row with only a label holds a label no memo carries yet. */
		public static String LABEL = "label";

		public static final Uri CONTENT_URI = MemoData.CONTENT_URI;
		

		public static final String DEFAULT_SORT_ORDER = "updated DESC";
		
		/**
		 * The last entry is an SQLite expression, not a column: updated holds milliseconds, so
		 * updated/1000 gives seconds for 'unixepoch' (e.g. 90000 becomes 90), shown in local time.
		 */
		public final static String[] USER_QUERY_COLUMNS = {
			_ID,
			CONTENT,
			AUDIO_PATH,
			SERVER_TIME,
			REMOTE_ID,
			CREATED,
			UPDATED,
			FROM,
			TO,
			"datetime(updated/1000, 'unixepoch', 'localtime')"
		};

	}

	private static final String TAG = "MemoData";
	
	public static String TABLE_NAME = "memo";

	public static final Uri CONTENT_URI = Uri.parse("content://com.selnedor.data.record/memo");

	public static final Uri CONTENT_URI_PATH = Uri.parse("content://com.selnedor.data.record/memo/");

	
	/**
	 * Local row id; -1 until stored. update, delete and saveServerInfo use it to select the row.
	 */
	public long id;

	public String audioPath = "";

	public String content = "";

	/**
	 * True when audioPath names an existing file at the time the Cursor constructor ran; parcels
	 * carry it as 1 or 0.
	 */
	public boolean isFileExit = false;

	/**
	 * No cursor or parcel ever fills this; update writes it, and the copy constructor resets it to
	 * 0.
	 */
	public int isUpload = 0;

	public long remoteid = -1;

	/**
	 * Epoch milliseconds; 0 means unset. insert4Sync replaces both with the current time, and
	 * update replaces only updated.
	 */
	public long created;
	public long updated;

	public String from;
	public String to;

	public String account = "";

	/**
	 * Filled from index 9, the local-time string of updated, not of created.
	 */
	public String created_str;

	public String server_time;


	/**
	 * Takes only the content from the Memo. id and remoteid start at -1 and the timestamps at 0
	 * until insert4Sync stamps them.
	 */
	public MemoData(Memo memo) {

		this.id = -1;

		this.audioPath = "";
		this.content = memo.getContent();
		this.isFileExit = false;
		this.isUpload = 0;

		this.remoteid = -1;
		this.created = 0;
		this.updated = 0;
		this.from = "";
		this.to = "";
	}
	
	public MemoData() {
		this.id = -1;

		this.audioPath = "";
		this.content = "";
		this.isFileExit = false;
		this.isUpload = 0;

		this.remoteid = -1;
		this.created = 0;
		this.updated = 0;
		this.from = "";
		this.to = "";
	}

	/**
	 * Copies each persisted field except isUpload, which goes back to 0; account and created_str
	 * keep their initial values.
	 */
	public MemoData(MemoData memoData) {
		this.id = memoData.id;
		this.audioPath = memoData.audioPath;
		this.content = memoData.content;
		this.isFileExit = memoData.isFileExit;
		this.isUpload = 0;
	    this.remoteid = memoData.remoteid;
	    this.server_time =  memoData.server_time;
		this.created = memoData.created;
		this.updated = memoData.updated;
		this.from = memoData.from;
		this.to = memoData.to;
	}

	/**
	 * Reads the current row by position and does not move the cursor, so the caller must position
	 * it first.
	 */
	public MemoData(Cursor cursor) {

		this.id = cursor.getInt(Columns.MEMO_ID_INDEX);

		this.content = cursor.getString(Columns.MEMO_CONTENT_INDEX);
		this.audioPath = cursor.getString(Columns.MEMO_AUDIO_PATH_INDEX);

		this.server_time = cursor.getString(Columns.MEMO_SERVER_TIME_INDEX);
	
		this.remoteid = cursor.getLong(Columns.MEMO_REMOTE_ID_INDEX);

		this.created = cursor.getLong(Columns.MEMO_CREATED_INDEX);
		this.updated = cursor.getLong(Columns.MEMO_UPDATED_INDEX);

		this.from = cursor.getString(Columns.MEMO_FROM_INDEX);
		this.to = cursor.getString(Columns.MEMO_TO_INDEX);
		this.created_str = cursor.getString(Columns.MEMO_UPDATED_STR_INDEX);

		// Checks the filesystem at construction, so a file deleted later still shows as present.
		if(FileUtil.isFileExsist(audioPath)){
			isFileExit = true;
		}else{
			isFileExit = false;
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so a change to one must be mirrored in the
	 * other. isUpload, account and created_str are not in the parcel and keep their defaults.
	 */
	public MemoData(Parcel in) {

		this.id = in.readLong();
		this.audioPath = in.readString();
		this.content = in.readString();

		this.server_time = in.readString();


		
		this.remoteid = in.readLong();

		this.created = in.readLong();
		this.updated = in.readLong();

		this.from = in.readString();
		this.to = in.readString();

		int fileExit = in.readInt();
		isFileExit = (fileExit == 1) ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.audioPath);
		dest.writeString(this.content);
		dest.writeString(this.server_time);
		dest.writeLong(this.remoteid);
		dest.writeLong(this.created);
		dest.writeLong(this.updated);
		dest.writeString(this.from);
		dest.writeString(this.to);
		dest.writeInt((this.isFileExit) ? 1 : 0);
	}

	public static final Creator<MemoData> CREATOR = new Creator<MemoData>() {
		@Override
		public MemoData createFromParcel(Parcel in) {
			return new MemoData(in);
		}

		@Override
		public MemoData[] newArray(int size) {
			return new MemoData[size];
		}
	};

	/**
	 * IF NOT EXISTS makes running this again leave an existing table and its rows as they are. The
	 * table's column order differs from USER_QUERY_COLUMNS, so reads depend on that projection.
	 */
	public static final String CREATE_SQL_MEMO_TABLE = "CREATE TABLE " + "IF NOT EXISTS " + TABLE_NAME + "(" + 
	Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	Columns.CONTENT + " TEXT," +
	Columns.AUDIO_PATH + " TEXT," +
	Columns.IS_UPLOAD + " INTEGER," +
	Columns.REMOTE_ID + " INTEGER," + 
	Columns.CREATED + " INTEGER," +
	Columns.UPDATED + " INTEGER," +
	Columns.FROM + " TEXT," +
	Columns.TO + " TEXT," +
	Columns.SERVER_TIME + " TEXT," +
	Columns.LABEL + " TEXT," +
	Columns.ACCOUNT + " TEXT" + ")";
	


	/**
	 * Adds an 'insert' SyncData entry with the new row id only when insert4Sync did not return -1.
	 * A failure skips the log and returns -1.
	 */
	public static long insert(
			Context context, 
			String nullColumnHack, 
			MemoData data) {
		long rowId = insert4Sync(context, nullColumnHack, data);
		if(rowId != -1) {
			SyncData sync = new SyncData();
			sync.setRecord_id(rowId);
			sync.setRecordType("memo");
			sync.setRemote_id(data.remoteid);
			sync.setOperation("insert");
			SyncData.insert(context, null, sync);
		}

		return rowId;
	}
	
	/**
	 * Writes the row without a sync entry. Zero timestamps are stamped on the passed object
	 * itself, so the caller sees the stored values. memoData.id is not set from the new row id.
	 */
	public static long insert4Sync(Context context, String nullColumnHack,MemoData memoData) {

		long ret = -1;

		ContentValues cValues = new ContentValues();

		cValues.put(MemoData.Columns.CONTENT, memoData.content);
		cValues.put(MemoData.Columns.AUDIO_PATH, memoData.audioPath);

		cValues.put(MemoData.Columns.REMOTE_ID, memoData.remoteid);
		cValues.put(MemoData.Columns.SERVER_TIME, memoData.server_time);

		if (memoData.created == 0)
			memoData.created = System.currentTimeMillis();

		if (memoData.updated == 0)
			memoData.updated = System.currentTimeMillis();

		cValues.put(MemoData.Columns.CREATED, memoData.created);
		cValues.put(MemoData.Columns.UPDATED, memoData.updated);

		cValues.put(MemoData.Columns.FROM, memoData.from);
		cValues.put(MemoData.Columns.TO, memoData.to);

		String account = RemindApplication.getInstance().getUserID();
		cValues.put(MemoData.Columns.ACCOUNT, account);


		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();

			ret = db.insert(MemoData.TABLE_NAME, nullColumnHack, cValues);

			// The per-row URI is notified only for a positive row id; a failed insert returns -1
			// and nothing is sent.
			if (ret > 0) {
				Uri noteUri = ContentUris.withAppendedId(MemoData.CONTENT_URI_PATH, ret);
				Log.v(TAG, "Insert: notifyChange " + noteUri.toString());
				context.getContentResolver().notifyChange(noteUri, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		
		return ret;

	}


	/**
	 * Deletes by local id and notifies CONTENT_URI even if no row matched. The 'delete' sync entry
	 * is written only when remoteid is not -1. Returns the rows deleted, or -1 if an exception was
	 * caught.
	 */
	public static int delete(Context context, MemoData memoData) {

		String where = MemoData.Columns._ID + "='" + memoData.id + "'";

		int num = -1;

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();

			num = db.delete(MemoData.TABLE_NAME, where, null);
			context.getContentResolver().notifyChange(MemoData.CONTENT_URI, null);

			if (memoData.remoteid != -1) {
				SyncData sync = new SyncData();
				sync.setRecord_id(memoData.id);
				sync.setRecordType("memo");
				sync.setRemote_id(memoData.remoteid);
				sync.setOperation("delete");
				SyncData.insert(context, null, sync);
			}
		} catch (Exception e) {
			e.printStackTrace();
			num = -1;
		}

		return num;
	}

	/**
	 * Overwrites the row with this local id. server_time and account are left alone. A non-zero
	 * updated is written unchanged, so a new edit time needs updated cleared to 0 first. The
	 * 'update' SyncData entry is added whenever no exception occurs, whatever the row count.
	 */
	public static int update(Context context, MemoData data) {


		ContentValues cValues = new ContentValues();

		cValues.put(Columns.CONTENT, data.content);

		cValues.put(Columns.AUDIO_PATH, data.audioPath);

		cValues.put(Columns.IS_UPLOAD, data.isUpload);
		
		cValues.put(Columns.REMOTE_ID, data.remoteid);

		cValues.put(Columns.CREATED, data.created);
		if (0 == data.updated)
			data.updated = System.currentTimeMillis();
		cValues.put(Columns.UPDATED, data.updated);

		cValues.put(Columns.FROM, data.from);
		cValues.put(Columns.TO, data.to);

		// The id is quoted as text; SQLite's integer affinity on _id still compares it as a
		// number.
		String where = MemoData.Columns._ID + "='" + data.id + "'";

		int num = -1;

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();

			num = db.update(TABLE_NAME, cValues, where, null);
			Log.v(TAG, "update: notifyChange ");
			context.getContentResolver().notifyChange(MemoData.CONTENT_URI, null);

			SyncData sync = new SyncData();
			sync.setRecord_id(data.id);
			sync.setRecordType("memo");
			sync.setRemote_id(data.remoteid);
			sync.setOperation("update");
			SyncData.insert(context, null, sync);
		} catch (Exception e) {
			e.printStackTrace();
			num = -1;
		}

		return num;
	}




	/**
	 * Returns an open cursor on the memo table, newest updated first, registered for CONTENT_URI
	 * change notifications. The caller must close it. Returns null if the query throws.
	 */
	public static Cursor query(Context context, String whereString) {

		Cursor cursor = null;

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, MemoData.Columns.USER_QUERY_COLUMNS, 
					null, null, null, null, MemoData.Columns.UPDATED + " DESC");

			cursor.setNotificationUri(context.getContentResolver(),
					MemoData.CONTENT_URI);

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cursor;
	}

	/**
	 * Loads one memo by local id and closes the cursor before returning. Returns null when no row
	 * matches or the read fails.
	 */
	public static MemoData query(Context context, long id) {

		Cursor cursor = null;
		MemoData bkData = null;

		// %d writes id as a bare integer, e.g. id 42 gives " _id=42".
		String where = String.format(" %s=%d", Columns._ID, id);

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, MemoData.Columns.USER_QUERY_COLUMNS, 
					where.toString(), null, null, null, null);

			cursor.setNotificationUri(context.getContentResolver(),
					MemoData.CONTENT_URI);

			if (cursor != null && cursor.moveToFirst()) {
				bkData = new MemoData(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return bkData;
	}

	/**
	 * Returns memos whose remoteid is -1, the value the no-arg and Memo constructors assign. The
	 * caller must close the cursor.
	 */
	public static Cursor queryNotUploadData(Context context) {

		Cursor cursor = null;

		String where = String.format(" %s=%d", Columns.REMOTE_ID, -1);

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, MemoData.Columns.USER_QUERY_COLUMNS, 
					where, null, null, null, MemoData.Columns.UPDATED + " DESC");

			cursor.setNotificationUri(context.getContentResolver(),
					MemoData.CONTENT_URI);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * Returns the first row with this remoteid. There is no ORDER BY, so if several rows share it,
	 * which one comes back depends on SQLite's row order.
	 */
	public static MemoData queryByRemoteId(Context context, long remote_id) {

		Cursor cursor = null;
		MemoData bkData = null;

		String where = String.format(" %s=%d", Columns.REMOTE_ID, remote_id);

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, MemoData.Columns.USER_QUERY_COLUMNS, 
					where.toString(), null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				bkData = new MemoData(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return bkData;
	}

	/**
	 * Same lookup as query(Context, long), but without a notification URI. The cursor is closed
	 * inside the try; the finally closes it only if an exception came first.
	 */
	public static MemoData getData(Context context, long id) {

		Cursor cursor = null;
		MemoData bkData = null;


		String where = MemoData.Columns._ID + "='" + id + "'";


		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getReadableDatabase();

			cursor = db.query(TABLE_NAME, MemoData.Columns.USER_QUERY_COLUMNS, 
					where, null, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					bkData = new MemoData(cursor);
				}
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return bkData;
	}

	
	/**
	 * Writes only remoteid and server_time to the row with data.id. No change notification or sync
	 * entry follows.
	 */
	public static int saveServerInfo(Context context, MemoData data) {


		ContentValues cValues = new ContentValues();

		cValues.put(Columns.REMOTE_ID, data.remoteid);
		cValues.put(Columns.SERVER_TIME, data.server_time);

		String where = MemoData.Columns._ID + "='" + data.id + "'";

		int num = -1;

		try {
			BkLog.d(TAG,String.format("saveServerInfo MemoData: remote id:%1$s %2$s", data.remoteid,data.server_time));
			BkLog.d(TAG,String.format("saveServerInfo MemoData:where%1$s", where));

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();
			num = db.update(TABLE_NAME, cValues, where, null);

		} catch (Exception e) {
			e.printStackTrace();
			num = -1;
		}

		return num;
	}
	public long getRemoteId() {
		return remoteid;
	}
	public void setRemoteId(long remoteid) {
		this.remoteid = remoteid;
	}
	public String getServerTime() {
		return server_time;
	}
	public void setServerTime(String server_time) {
		this.server_time = server_time;
	}
	
	/**
	 * Merges one server memo. It is skipped when its remote id is -1 and inserted when no local
	 * row has that id. Otherwise the local row is overwritten only if its server time is empty or
	 * smaller: local "100" with remote "250" updates, but local "250" with remote "100" returns
	 * -1. A non-numeric server time makes Long.parseLong throw out of this method.
	 */
	public static long syncServer(Context context, MemoData remote) {
		long ret = -1;
		long remote_id = remote.getRemoteId();
		if(remote_id != -1) {
			MemoData local = queryByRemoteId(context, remote_id);
			if(local != null){
				if(TextUtils.isEmpty(local.getServerTime()) || Long.parseLong(local.getServerTime()) < Long.parseLong(remote.getServerTime())) {
					ret = updateByRemoteId(context, remote);
				} 	
			} else {
				ret = insert4Sync(context, null, remote);
			}
		}
		
		return ret;
	}
	
	/**
	 * Matches on remoteid, so every row sharing it is overwritten; the local id and remoteid stay
	 * as stored. updated is written as given, with no current-time fallback.
	 */
	public static int updateByRemoteId(Context context, MemoData data) {

		ContentValues cValues = new ContentValues();

		cValues.put(Columns.CONTENT, data.content);

		cValues.put(Columns.AUDIO_PATH, data.audioPath);

		cValues.put(Columns.IS_UPLOAD, data.isUpload);

		cValues.put(Columns.CREATED, data.created);
		cValues.put(Columns.UPDATED, data.updated);

		cValues.put(Columns.FROM, data.from);
		cValues.put(Columns.TO, data.to);
		
		cValues.put(Columns.SERVER_TIME, data.server_time);

		String where = MemoData.Columns.REMOTE_ID + "='" + data.remoteid + "'";

		int num = -1;

		try {

			SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();

			num = db.update(TABLE_NAME, cValues, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			num = -1;
		}

		return num;
	}
	
	// count of stored memos with the highest remote id and server time
	public static IServer.RecordSummary getMemoSummary(Context context) {

		IServer.RecordSummary summ = null;

		// Only rows with non-null content are counted, so rows holding just a label are left out.
		// The columns are read back by position 0, 1, 2 in this SELECT order.
		String sum_sql = "SELECT COUNT(*) as count, MAX(remoteid) as "
				+ "last_remoted_id"
				+ ",MAX(server_time) as "
				+ "last_remote_update_time"
				+ " FROM memo WHERE content IS NOT NULL;";


		Log.v(TAG, "==sum= sum_sql: " + sum_sql);
		
		// This read is outside any try, so a database exception goes to the caller.
		Cursor cursor = RsSQLiteHelper
				.getInstance(context).getReadableDatabase()
				.rawQuery(sum_sql, null);

		// An aggregate with no GROUP BY returns one row even on an empty table, so moveToFirst
		// succeeds whenever the query runs.
		if (cursor != null && cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			long last_remote_id = cursor.getLong(1);
			long last_remote_updated_time = cursor.getLong(2);
			summ = new IServer.RecordSummary();
			summ.setCount(count);
			summ.setLastUpdatedRemoteId(last_remote_id);
			summ.setLastUpdatedDate(last_remote_updated_time);
			
			Log.v(TAG, "==sum= sum_sql: " + count + last_remote_id + last_remote_updated_time );
		}
		
		if(cursor != null) {
			cursor.close();
		}
		return summ;
	}
	
	/**
	 * Writes the full content to the log along with the ids and timestamps.
	 */
	public void log() {
		Log.d(TAG, String.format("Memo  id:%1$s content:%2$s remoteid:%3$s updated:%4$s created%5$s",this.id,this.content,this.remoteid,this.updated,this.created));
	}
}
