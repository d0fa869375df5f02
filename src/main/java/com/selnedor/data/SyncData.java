/*
 * Models one queued sync entry in the sync_data SQLite table and the static helpers that write and
 * read it. An entry records a record type and local id, a remote id and the operation to replay.
 * Each helper opens the shared RsSQLiteHelper database, runs one statement, then calls
 * notifyChange on a content URI so that cursors watching CONTENT_URI can refresh. Instances travel
 * between components as Parcelables and are rebuilt from cursors that query() returns, whose
 * column order the Cursor constructor depends on. insert(ctx, nullColumnHack, data) chains update
 * and insert into an upsert keyed on _id.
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
import android.util.Log;

public class SyncData implements Parcelable {

	
    private static final String TAG = "SyncData";

	public static final String OPERATION_TYPE_INSERT = "insert";
	public static final String OPERATION_TYPE_DELETE = "delete";
	public static final String OPERATION_TYPE_UPDATE = "update";
	
	public static final String RECORD_TYPE_ACCOUNT = "account";
	public static final String RECORD_TYPE_MEMO = "memo";
	public static final String RECORD_TYPE_REMINDER = "reminder";
	
	
    /**
     * Lets the platform rebuild instances when a SyncData is unmarshalled, through the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<SyncData> CREATOR = new Parcelable.Creator<SyncData>() {
        public SyncData createFromParcel(Parcel in) {
            return new SyncData(in);
        }
     
        public SyncData[] newArray(int size) {
            return new SyncData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	 
    	 // The write order (_id, record_type, record_id, remote_id, operation) must match the
    	 // reads in SyncData(Parcel) exactly. created and updated are not written, so a parcelled
    	 // copy comes back with both at 0.
    	 dest.writeLong(_id);
    	 dest.writeString(record_type);
    	 dest.writeLong(record_id);
    	 dest.writeLong(remote_id);
    	 dest.writeString(operation);     
    }
    
    public SyncData(Parcel in)
    {
    	_id = in.readLong();
    	record_type = in.readString();
    	record_id = in.readLong();
    	remote_id = in.readLong();
    	operation = in.readString();
    }
	
    public SyncData() {
    	// -1 marks an entry not yet stored; insert() never sends _id, so SQLite assigns the row
    	// id.
    	_id = -1;
    }

    public SyncData(Cursor cursor) {

    	// Reads by fixed position, so the cursor must have _id, record_type, record_id, remote_id
    	// and operation as its first five columns, as USER_QUERY_COLUMNS in query() provides;
    	// created and updated at positions 5 and 6 are not read.
    	_id = cursor.getLong(0);
    	record_type = cursor.getString(1);
    	record_id = cursor.getLong(2);
    	remote_id = cursor.getLong(3);
    	operation = cursor.getString(4);

    }


    /**
     * 列
     */

    public static class Columns implements BaseColumns {

        public static String RECORD_TYPE = "record_type";
        public static String RECORD_ID = "record_id";
        public static String REMOTE_ID = "remote_id";
        public static String OPERATION = "operation";

        public static String CREATED = "created";
        public static String UPDATED = "updated";

        /**
         * 默认排序
         */
        public static final String DEFAULT_SORT_ORDER = "updated DESC";

        /**
         * These positions match the projection in USER_QUERY_COLUMNS and the hard-coded indexes in
         * SyncData(Cursor); reordering one without the others shifts every field.
         */
        public static final int ID_INDEX = 0;

        public static final int RECORD_TYPE_INDEX = 1;
        public static final int RECORD_ID_INDEX = 2;
        public static final int REMOTE_ID_INDEX = 3;
        public static final int OPERATION_INDEX = 4;


        public static final String[] USER_QUERY_COLUMNS = { _ID, RECORD_TYPE, RECORD_ID,  REMOTE_ID, OPERATION, CREATED, UPDATED };

    }

    public long get_id() {
		return _id;
	}


	public void set_id(long _id) {
		this._id = _id;
	}


	public String getRecordType() {
		return record_type;
	}


	public void setRecordType(String type) {
		this.record_type = type;
	}


	public long getRecord_id() {
		return record_id;
	}


	public void setRecord_id(long record_id) {
		this.record_id = record_id;
	}


	public long getRemote_id() {
		return remote_id;
	}


	public void setRemote_id(long remote_id) {
		this.remote_id = remote_id;
	}


	public String getOperation() {
		return operation;
	}


	public void setOperation(String operation) {
		this.operation = operation;
	}


	private long _id;
	private String  record_type;  //static final String RECORD_TYPE_ACCOUNT, RECORD_TYPE_MEMO, RECORD_TYPE_REMINDER
	private long    record_id;
	private long    remote_id;
	private String  operation; //static final String OPERATION_TYPE_*
    private long    created = 0;
    private long    updated = 0;
    
    
    /**
     * Sqlite 表
     */

    public static String TABLE_NAME = "sync_data";


    /**
     * 内容提供者URI
     */

    public static final Uri CONTENT_URI = Uri.parse("content://" + "com.selnedor.data.record" + "/" + TABLE_NAME);
    /**
     * Same URI with a trailing slash; insert() appends the new row id to it, so that notification
     * targets a single row rather than the whole table.
     */
    public static final Uri CONTENT_URI_PATH = Uri.parse("content://" + "com.selnedor.data.record" + "/" + TABLE_NAME + "/");

    /**
     * IF NOT EXISTS lets this DDL run on every open without failing on an existing table.
     * AUTOINCREMENT makes SQLite hand out increasing _id values that are not reused after deletes.
     */
    public static final String CREATE_SQL_SYNC_DATA_TABLE =

            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Columns.RECORD_TYPE + " TEXT," +
                    Columns.RECORD_ID + " INTEGER," +
                    Columns.REMOTE_ID + " INTEGER," +
                    Columns.OPERATION + " TEXT," +
                    Columns.CREATED + " INTEGER," +
                    Columns.UPDATED + " INTEGER)";



    /**
     * 插入
     * @param ctx
     * @param data
     * @return
     */

    public static long insert(Context ctx, SyncData data) {
        // _id is deliberately not put, so even an instance with a set _id gets a fresh row id
        // here.
        ContentValues cValues = new ContentValues();

        cValues.put(Columns.RECORD_TYPE, data.record_type);
        cValues.put(Columns.RECORD_ID, data.record_id);
        cValues.put(Columns.REMOTE_ID, data.remote_id);
        cValues.put(Columns.OPERATION, data.operation);

        long currentMilli = 0;
        if(data.created==0)
        {
        	currentMilli = System.currentTimeMillis();
        }

        if(data.updated==0)
        {
            currentMilli = System.currentTimeMillis();
        }

    	RsSQLiteHelper helper = RsSQLiteHelper.getInstance(ctx);
    	SQLiteDatabase dbw = helper.getWritableDatabase();
    	
        // SQLiteDatabase.insert returns -1 on failure; only a positive id triggers the per-row
        // notification, and the raw value, including -1, goes back to the caller.
        long nId = dbw.insert(TABLE_NAME, null, cValues);
        if (nId > 0) {
            Uri noteUri = ContentUris.withAppendedId(CONTENT_URI_PATH, nId);
            Log.v(TAG, "Insert: notifyChange " + noteUri.toString());
            ctx.getContentResolver().notifyChange(noteUri, null);
        }
        return  nId;
    }


    /**
     * 替换
     * @param ctx
     * @param nullColumnHack
     * @param data
     * @return
     */
    public static long insert(Context ctx, String nullColumnHack, SyncData data) {
        // Updates the row whose _id equals data._id first, and inserts only when no row matched
        // (for example _id -1 from the default constructor). When the update succeeds this returns
        // -1, so the row id is known to the caller only on the insert path.
        long nId = -1;
        int retDb = SyncData.update(ctx, data);
        if (retDb <= 0) {
            nId = insert(ctx, data);
        }
        return nId;
    }

    /**
     * Overwrites the four sync columns of the row matched by _id and returns the number of rows
     * changed, 0 or 1 since _id is the primary key; the notification fires only when a row
     * changed.
     */
    public static int update(Context ctx, SyncData data) {
        ContentValues cValues = new ContentValues();
        
        cValues.put(Columns.RECORD_TYPE, data.record_type);
        cValues.put(Columns.RECORD_ID, data.record_id);
        cValues.put(Columns.REMOTE_ID, data.remote_id);
        cValues.put(Columns.OPERATION, data.operation);
        

        // The id is quoted into the SQL text; because _id has INTEGER affinity, SQLite converts
        // the literal '5' to 5 before comparing.
        String where = SyncData.Columns._ID + "='" + data._id + "'";
        
    	RsSQLiteHelper helper = RsSQLiteHelper.getInstance(ctx);
    	SQLiteDatabase dbw = helper.getWritableDatabase();
    	
        int num = dbw.update(TABLE_NAME, cValues, where,  null);

        if (num != 0) {
            ctx.getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return num;

    }

    /**
     * Matches on the (record_type, record_id) pair instead of _id, so every queued entry for that
     * record is overwritten. Both values are bound as arguments, so record_type must be non-null
     * because a null bind value is rejected; CONTENT_URI is notified even when zero rows changed.
     */
    public static int update2(Context ctx, SyncData data) {
        
    	
        ContentValues cValues = new ContentValues();
        
        cValues.put(Columns.RECORD_TYPE, data.record_type);
        cValues.put(Columns.RECORD_ID, data.record_id);
        cValues.put(Columns.REMOTE_ID, data.remote_id);
        cValues.put(Columns.OPERATION, data.operation);
        

        String where = " record_type" + " = ? " + "and record_id" + " = ?";
    	RsSQLiteHelper helper = RsSQLiteHelper.getInstance(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        String args[] = {data.record_type, Long.toString(data.record_id)};
        
        int changeCount = db.update(TABLE_NAME, cValues, where, args);
        ctx.getContentResolver().notifyChange(CONTENT_URI, null);
        return changeCount;

    }

    /**
     * Removes the row with data._id and returns how many rows went, 0 when none matched;
     * CONTENT_URI is notified either way.
     */
    public static int delete(Context ctx, SyncData data) {
        
        String where = SyncData.Columns._ID + "='" + data._id + "'";
        RsSQLiteHelper helper = RsSQLiteHelper.getInstance(ctx);
    	SQLiteDatabase dbw = helper.getWritableDatabase();
    	
        int num = dbw.delete(TABLE_NAME, where,  null);


        ctx.getContentResolver().notifyChange(CONTENT_URI, null);
        
       return num;

    }
    
    
     /**
      * whereString is raw SQL with no bind arguments, and null selects every row. Rows come back
      * newest updated first. Any exception is printed and null is returned, so callers must
      * null-check. The notification URI ties the cursor to the notifyChange calls made by the
      * helpers above.
      */
     public static Cursor query(Context ctx, String whereString) {
    	 
         Cursor cursor = null;
         
         try {
        	RsSQLiteHelper helper = RsSQLiteHelper.getInstance(ctx);
            SQLiteDatabase dbw = helper.getWritableDatabase();
            cursor = dbw.query(TABLE_NAME, Columns.USER_QUERY_COLUMNS, whereString, null, null,
                    null, Columns.DEFAULT_SORT_ORDER);
            cursor.setNotificationUri(ctx.getContentResolver(), CONTENT_URI);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
     }
    
    /**
     * Each type check throws NullPointerException when record_type is null, for example on a
     * default-constructed instance that has not been given a type.
     */
    public boolean isAccount(){
    	return  (record_type.equals(RECORD_TYPE_ACCOUNT));
    }

    public boolean isMemo(){
    	return  (record_type.equals(RECORD_TYPE_MEMO));
    }

    public boolean isReminder(){
    	return  (record_type.equals(RECORD_TYPE_REMINDER));
    }
    
    /**
     * Logs the four sync fields at debug level; _id and the timestamps are not included.
     */
    public  void log()
    {
		Log.d(TAG, 
				"record_type:" + record_type + 
				" record_id:" + record_id +
				" remote_id:" + remote_id +
				" operation:" + operation);
    	
    }
}
