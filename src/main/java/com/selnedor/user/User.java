/*
 * Keeps the signed-in user's identity in static fields and persists it in two places: the id,
 * nickname and token go to SharedPreferences, and the full profile goes to a row in the user
 * content provider keyed by username. Getters fill the static caches lazily on first use. Setters
 * update both the cache and the matching store. Profile writes go through updateUser first and
 * fall back to insertion. The state is static, so it is shared by every caller in the process.
 * mCurUser must already be loaded, through addUser or getCurUserInfo, before saveUser, setNickName
 * or setUserMobile write to it.
 */
package com.selnedor.user;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.data.UserData;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;

public class User {

	private static final String TAG = "USER";
    /**
     * Cached profile row for the current user. It is set by addUser and filled lazily by
     * getCurUserInfo, getUserMobile and the portrait methods.
     */
    private static UserData mCurUser;
    /**
     * Together with the next two fields, null means "not read yet", so the matching getter reads
     * SharedPreferences again on its next call.
     */
    private static String mUserName = null;
    private static String mUserNickName = null;
    private static String mUserToken = null;


	/**
	 * Upserts by username, then makes cur the in-memory current user. A new row is inserted only
	 * when the update matches no row with this username. Always returns true.
	 */
	public static boolean addUser(Context context, UserData cur) {
    	if (updateUser(context, cur) == 0){
    		addNewUser(context, cur);
    	}

    	mCurUser = cur;
    	return true;
    }

    /**
     * Inserts without checking for an existing row. It stores the provider's row id, parsed from
     * the last path segment of the returned URI, into cur.id; for example, a URI ending in /7
     * gives id 7.
     */
    public static boolean addNewUser(Context context, UserData cur) {
        ContentValues v = createContentValues(cur);
        Uri uri = context.getContentResolver().insert(
        		UserData.Columns.CONTENT_URI, v);
        cur.id = (int)ContentUris.parseId(uri);
        Log.v(TAG, "user id:"+cur.id);

        return true;
    }

    /**
     * Overwrites every mapped column, including created and updatetime taken from cur. It returns
     * the number of rows matched by username; addUser treats 0 as "no such user" and inserts
     * instead.
     */
    public static int updateUser(Context context, UserData cur) {

		String where = "username=?";
		ContentValues v = createContentValues(cur);
        int updateNum = context.getContentResolver().update(
        		UserData.Columns.CONTENT_URI, v, where, new String[]{String.valueOf(cur.userName)});

        return updateNum;
    }

    private static Cursor getUserCursor(final ContentResolver contentResolver) {
        Uri uri = UserData.Columns.CONTENT_URI;

        return contentResolver.query(uri, UserData.Columns.USER_QUERY_COLUMNS, null, null, null);
    }

    /**
     * The argument is matched against the username column, and only the first matching row is
     * used. When nothing matches and a cached username exists, a minimal record built from the
     * cached name and nickname is inserted and returned. Note that it uses the cached username,
     * not the argument.
     */
    public static UserData getUser(Context context, String userid) {
		UserData user = null;
		String where = "username=?";
		Cursor cursor = context.getContentResolver().query(UserData.Columns.CONTENT_URI,
				UserData.Columns.USER_QUERY_COLUMNS, where, new String[]{String.valueOf(userid)}, null);

		if (null != cursor) {
			if (cursor.moveToFirst()) {

                user = new UserData(cursor);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}

        if(user == null && mUserName != null){
            Log.e(TAG, "User can't find user from table!!!!!!");

            user = new UserData();
            user.userName = mUserName;
            user.nickName = mUserNickName;

            addNewUser(context, user);
        }

		return user;
	}
    /**
     * Same lookup as getUser but keyed by mobile, with no fallback insert, so it returns null when
     * no row matches.
     */
    public static UserData getUserFromMobile(Context context, String Mobile) {
        UserData user = null;
        String where = "mobile=?";
        Cursor cursor = context.getContentResolver().query(UserData.Columns.CONTENT_URI,
                UserData.Columns.USER_QUERY_COLUMNS, where, new String[]{String.valueOf(Mobile)}, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {

                user = new UserData(cursor);
            }
            cursor.close();
        }

        return user;
    }




    private static ContentValues createContentValues(UserData cur) {

        // The capacity is only a sizing hint for the underlying map; the puts below decide which
        // columns are written.
        ContentValues values = new ContentValues(UserData.Columns.USER_QUERY_COLUMNS.length);
        values.put("username", cur.userName);
        values.put("password", cur.password);
        values.put("im_account", cur.im_account);
        values.put("im_password", cur.im_password);
        values.put("gender", cur.gender);
        values.put("birthday", cur.birthday);
        values.put("mobile", cur.mobile);
        values.put("nickname", cur.nickName);
        values.put("portrait", cur.portrait);
        values.put("province", cur.province);
        // Boxing to Long selects the put(String, Long) overload for the two timestamp columns.
        values.put("created", Long.valueOf(cur.created));
        values.put("updatetime", Long.valueOf(cur.updated));

        return values;
    }

    /**
     * Updates the cached id and nickname, the loaded profile, and preferences. It does not touch
     * the provider row, so callers that need the row changed must call addUser or updateUser as
     * well.
     */
    public static void saveUser(Context context, String userID, String nickName){

        mUserName = userID;
        mUserNickName = nickName;
        mCurUser.userName = userID;
        mCurUser.nickName = nickName;

    	SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
        		Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CUR_USER_ID", userID);
        editor.putString("CUR_USER_NICK_NAME", nickName);
        // commit writes synchronously; its boolean success result is ignored here.
        editor.commit();

    }

    public static void setNickName(Context context, String nickName){

        mUserNickName = nickName;
        mCurUser.nickName = nickName;

    	SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
        		Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CUR_USER_NICK_NAME", nickName);
        editor.commit();

    }

    public static String getUserID(Context context){

        // A missing preference leaves the cache null, so every later call reads preferences again
        // until an id is saved.
        if(mUserName == null){
            SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            mUserName = settings.getString("CUR_USER_ID", null);
        }

        return mUserName;
    }

    public static String getUserMobile(Context context){
        String Mobile = null;

        // getCurUserInfo returns null when no user id is stored, which makes this method return
        // null as well.
        if(mCurUser == null){
            mCurUser = getCurUserInfo(context);
        }

        if(mCurUser != null){
            Mobile = mCurUser.mobile;
        }

        return Mobile;
    }

    /**
     * The new mobile reaches the provider only if a row with the cached username exists; otherwise
     * updateUser matches 0 rows and the change lives only in memory.
     */
    public static void setUserMobile(Context context, String Mobile){

        mCurUser.mobile = Mobile;
        updateUser(context, mCurUser);
    }

    public static String getUserToken(Context context){

        if(mUserToken == null){
            SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            mUserToken = settings.getString("CUR_USER_TOKEN", null);
        }

        return mUserToken;
    }

    public static void setUserToken(Context context, String Token){

        mUserToken = Token;

        SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // With a null token, putString(key, null) removes the key, so a later getUserToken returns
        // null.
        editor.putString("CUR_USER_TOKEN", mUserToken);
        editor.commit();
    }

    /**
     * Reloads the id from preferences and, when one is present, the profile row through getUser.
     * If the cached nickname is empty it falls back to the username.
     */
    private static void initCurUser(Context context){

		SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
        		Context.MODE_PRIVATE);
        mUserName = settings.getString("CUR_USER_ID", null);

        if(mUserName != null){
            mCurUser = getUser(context, mUserName);
            if(TextUtils.isEmpty(mUserNickName)){
                mUserNickName = mUserName;
            }
        }

    }

	public static String getUserNickName(Context context){

        // An empty cached nickname is treated like an unloaded one and read again from
        // preferences.
        if(mUserNickName == null || mUserNickName.isEmpty()){
            SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            mUserNickName = settings.getString("CUR_USER_NICK_NAME", null);
        }

        return mUserNickName;
    }

    public static UserData getCurUserInfo(Context context){
        if(mCurUser == null){
            // With no stored id, getUser gets null; its fallback insert is skipped because
            // mUserName is also null, so mCurUser stays null and the next call tries again.
            mCurUser = getUser(context, getUserID(context));
        }

		return mCurUser;
    }

    public static void setUserPortraitKey(Context context, String PortraitKey){
        // Loads the profile if needed, then writes the new portrait key to the provider row
        // matched by username.
        if(mCurUser == null){
            mCurUser = getUser(context, getUserID(context));
        }

        mCurUser.portrait = PortraitKey;
        updateUser(context, mCurUser);

    }

    public static String getUserPortraitKey(Context context){

        String rtn = null;

        if(mCurUser == null){
            mCurUser = getCurUserInfo(context);

        }

        if(mCurUser != null){
            rtn = mCurUser.portrait;
        }

        return rtn;
    }

    /**
     * Passing null to putString removes the three keys, so the lazy getters find nothing on their
     * next read.
     */
    public static void userQuit(Context context){

        mUserName = null;
        mUserNickName = null;
        mUserToken = null;

        SharedPreferences settings = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CUR_USER_ID", null);
        editor.putString("CUR_USER_NICK_NAME", null);
        editor.putString("CUR_USER_TOKEN", null);
        editor.commit();
    }

    /**
     * Returns true only when both mobile and qq are null or empty. For example, mobile "" with qq
     * null gives true, and any non-empty mobile gives false.
     */
    public static boolean needCompleteUserInfo(Context context){
        boolean ret = false;
        UserData curUser = getCurUserInfo(context);
        if((curUser.mobile == null || curUser.mobile.isEmpty())
        && (curUser.qq == null || curUser.qq.isEmpty())){
            ret = true;
        }

        return  ret;
    }


    public static boolean isMe(String hxid) {
        // Compares the application's messaging id with the argument; a null argument yields false.
        return RemindApplication.getInstance().getHxId().equals(hxid);
    }

}
