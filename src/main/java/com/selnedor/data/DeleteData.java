/*
 * Records rows in the needdelete table, each a remote id and a type, and offers static insert,
 * delete and select over the database from RsSQLiteHelper.getInstance. insert fills a row from an
 * instance, select rebuilds instances from every row by column position, and delect removes one
 * row by its local _id, so an id read by select is what delect needs.
 */
package com.selnedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class DeleteData implements Parcelable{
	
	public int id;
	public long remoteId;
	public int type;
	
	public static final String TABLE_NAME = "needdelete";
	public static final String REMOTE_ID = "remoteid";
	/**
	 * The type value is stored in the column named "hour".
	 */
	public static final String TYPE = "hour";
	public static final String _ID = "_id";

	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
	}
	
	public void log(){
		Log.d("DeleteData","id:"+id+" remoteId:"+remoteId+" type:"+type);
	}
	
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if that insert fails or any step
	 * throws; the id field is not written, so the database assigns _id.
	 */
	public static long insert(Context mContext,DeleteData data){
		long ret = -1;	//默认为失败
		ContentValues cValues = new ContentValues();
		cValues.put(REMOTE_ID, data.remoteId);
		cValues.put(TYPE, data.type);
		try {
			RsSQLiteHelper sql = RsSQLiteHelper.getInstance(mContext);
			SQLiteDatabase db = sql.getWritableDatabase();
			ret = db.insert(TABLE_NAME, null, cValues);
		} catch (Exception e) {
			return ret;
		}
		Log.d("DeleteData","insert:"+ret);
		return ret;
	}
	
	/**
	 * Returns 0 once the delete runs, whether or not a row had that _id, and -1 only if something
	 * throws; the id is joined straight into the where clause.
	 */
	public static int delect(Context mContext,DeleteData data){
		int ret = -1;	//默认为失败
		try {
			RsSQLiteHelper sql = RsSQLiteHelper.getInstance(mContext);
			SQLiteDatabase db = sql.getWritableDatabase();
			db.delete(TABLE_NAME, _ID+"="+data.id, null);
			ret = 0;
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Returns null, not an empty list, when the table has no rows or the query throws, so callers
	 * must check for null.
	 */
	public static ArrayList<DeleteData> select(Context mContext,float mTextSizef){
		ArrayList<DeleteData> datas = new ArrayList<DeleteData>();
		Cursor cursor = null;
		String strSql = "select * from "+TABLE_NAME;

		try {
			RsSQLiteHelper sql = RsSQLiteHelper.getInstance(mContext);
			SQLiteDatabase db = sql.getWritableDatabase();
			cursor = db.rawQuery(strSql,null);
			if(cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					DeleteData item = new DeleteData();
					// Positions 0, 1 and 2 are read as _id, type and remoteid, so this depends on
					// the table's columns being in that order.
					int id = cursor.getInt(0);
					int type = cursor.getInt(1);
					long remote = cursor.getLong(2);
					item.id = id;
					item.type = type;
					item.remoteId = remote;
					item.log();
					datas.add(item);			
				}
			}else{
				return null;
			}
				
		}catch (Exception ex) {
			Log.e("查询数据异常",ex.toString());
			return null;
		}finally{
			// Runs in finally so the cursor is released on the early null returns as well.
			if (cursor != null && !cursor.isClosed()) {
		        cursor.close();
		        cursor = null;
			}
		}
		
		return datas;

	}
	

}
