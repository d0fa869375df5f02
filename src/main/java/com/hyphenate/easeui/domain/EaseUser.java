/*
 * Holds one contact's profile and works out the name shown for it. An instance is built from a
 * Parcel (through CREATOR), a server JSON object, a database Cursor whose column names are the
 * constants near the end, or a bare username. getDisplayName and getDisplayNameMobile choose a
 * label by falling through comment, nick, mobile and username, and they treat the literal text
 * "null" as absent. Equality and hashing use only the username, so it must be set before a user is
 * put into a hash-based collection.
 */
package com.hyphenate.easeui.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.chat.EMContact;
import com.cyrorel.assistant.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseUser extends EMContact{

    protected String avatar;

    private String portrait;    //头像路径，与环信头像 avatar 分开保存

    private String mobile;  //手机号
    private String shb_id;
    private String gender;  //gender "F/M"
    private String birthday;
    private String zone;    //城市

    private String header;
    private int unreadMsgCount;
    
    protected String initialLetter;

    private String updated;
    /**
     * Set from the is_stranger column when loaded from a Cursor; log prints it as "Stranger" or
     * "friend".
     */
    private boolean is_stranger =false;
    
    //拉黑
    private boolean is_block = false;
    
    public EaseUser() {
    }
    
    /**
     * Reads six strings in exactly the order writeToParcel writes them; comment, label,
     * is_stranger and the other fields come back at their defaults.
     */
    public EaseUser(Parcel in){
    	username = in.readString();
    	nick = in.readString();
    	avatar= in.readString();
    	portrait = in.readString();
    	gender = in.readString();
    	mobile = in.readString();
    }
    
    public EaseUser(JSONObject jsonObj){
    	setEaseUser(jsonObj);
    }

    public EaseUser(Cursor cursor){
    	
    	// Every column read here must be in the cursor's query, because each lookup goes through
    	// getColumnIndex by the names defined below.
    	String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
    	String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
    	String updated = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPDATED));
    	String portrait =  cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PORTRAIT)); 	
    	String comment = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_COMMENT)); 	
    	String label = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LABEL)); 	
    	// getInt returns a primitive that is boxed here, so isStranger is never null and the check
    	// below takes its first branch; any nonzero value marks a stranger.
    	Integer isStranger = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IS_STRANGER));  
    	String mobile  = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOBILE));
    	if(isStranger!=null){
    		setIsStranger(isStranger!=0);   	
    	}else{
    		setIsStranger(false);
    	}
    	
    	setUsername(username);
    	Log.v("EaseUser", "nick="+nick);
    	setNick(nick);
    	setUpdated(updated);
    	setPortrait(portrait);
    	setComment(comment);
    	setLabel(label);  
    	setMobile(mobile);
    }
    
    public EaseUser(String username){
        this.username = username;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getAvatar() {
        return avatar;
    }
    
    public void setUsername(String username){
    	this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both depend only on the username; a null username makes
        // both calls throw.
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof EaseUser)){
            return false;
        }
        return getUsername().equals(((EaseUser)o).getUsername());
    }

    @Override
    public String toString() {
        // Prefers comment, then nick, then username; unlike getDisplayName it does not skip the
        // text "null" and never falls back to mobile.
        return TextUtils.isEmpty(comment)? (TextUtils.isEmpty(nick)? username : nick) : comment;
    }
    
    public String getDisplayName(){
    	 // Example: comment null, nick "null", mobile "13800000000" skips the first two tests and
    	 // returns the mobile; with all three unusable the username is used.
    	 String unknown = mobile;
    	 if(!TextUtils.isEmpty(comment) && !comment.equals("null")){
    		 unknown = comment;
    	 }else if(!TextUtils.isEmpty(nick) && !nick.equals("null")){
    		 unknown = nick;
    	 }else if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
    		 unknown = mobile;
    	 }else{
    		 unknown = username;
    	 }
    	 Log.v("EsaeUser", "comment="+comment+" nick="+nick+" mobile="+mobile);
    	 // A label that is still empty or the text "null" is replaced by the mobile when the
    	 // mobile is usable.
    	 if(TextUtils.isEmpty(unknown) || unknown.equals("null")){
    		//nick 和 mobile 都为 null 或 都为empty
    		if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
    			unknown = mobile;
    		}
    	 }
    	 //预防导入脏环信数据
    	 if(unknown.startsWith("shb")){
    		 // Labels that look like generated account ids are swapped for the mobile: "shb12345"
    		 // has length 8 and "12345" parses, so it is replaced when a mobile exists. "shb123"
    		 // is too short and is kept, and so is a suffix too long for an int, since isInteger
    		 // rejects it.
    		 if(unknown.length()>7 && isInteger(unknown.substring(3))){
    			Log.v("EsaeUser", "str="+unknown+" digit="+unknown.substring(3)); 
    			if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
    				unknown = mobile;
    			}
    		 }
    	 }
    	 Log.v("EsaeUser", "DisplayName="+unknown);
    	 return unknown;
    }

    //显示名后附加手机号
    public String getDisplayNameMobile(){
    	
    	// Builds the same label as getDisplayName, then appends the mobile in a shortened form.
    	String unknown = null;
    	
    	// Strips spaces and dashes and then a +86 or 86 prefix, so "+86 138-0000-0000" becomes
    	// "13800000000"; a null mobile leaves nothing to append.
    	String dispName = this.mobile == null ? "" : this.mobile.replace(" ", "").replace("-", "");
    	if(dispName.startsWith("+86")){
    		dispName = dispName.substring(3);
    	}else if(dispName.startsWith("86")){
    		dispName = dispName.substring(2);
    	}
    	
    	// The selection and the two fallback steps below repeat getDisplayName exactly, so a
    	// change to one should be matched in the other.
    	unknown = mobile;
     	if(!TextUtils.isEmpty(comment) && !comment.equals("null")){
       		 unknown = comment;
       	 }else if(!TextUtils.isEmpty(nick) && !nick.equals("null")){
       		 unknown = nick;
       	 }else if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
       		 unknown = mobile;
       	 }else{
       		 unknown = username;
       	 }
    	 Log.v("EsaeUser", "comment="+comment+" nick="+nick+" mobile="+mobile);
    	 if(TextUtils.isEmpty(unknown) || unknown.equals("null")){
    		//nick 和 mobile 都为 null 或 都为empty
        		if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
        			unknown = mobile;
        		}
    	 }
    	 //预防导入脏环信数据
    	 if(unknown.startsWith("shb")){
    		 if(unknown.length()>7 && isInteger(unknown.substring(3))){
    			Log.v("EsaeUser", "str="+unknown+" digit="+unknown.substring(3)); 
    			if(!TextUtils.isEmpty(mobile) && !mobile.equals("null")){
    				unknown = mobile;
    			}
    		 }
    	 }
    	 Log.v("EsaeUser", "DisplayName="+unknown);
    	 
    	 // Appends the stripped number only when the label is not the raw mobile. Example: nick
    	 // "Amy", mobile "+86 138-0000-0000" gives "Amy 13800000000"; a null mobile appends
    	 // nothing.
    	 if(mobile != null && !unknown.equals(mobile)){
    		 unknown += " "+dispName;
    	 }
    	 
    	 return unknown;
    }
    /**
     * True only for text Integer.parseInt accepts: an optional sign and decimal digits within int
     * range; null or empty input throws NumberFormatException and so gives false.
     */
    public static boolean isInteger(String input){
    	boolean result = false;
	    try{
	        Integer.parseInt(input);
	        result = true;
	    } 
	    catch(NumberFormatException e) 
	    {
	    	result = false;
	    }
	    return result;
    }
    private String comment;//备注

    private String label;//标签

    public void setComment(String comment){
        this.comment = comment;
    }
    public String getComment(){
        return comment;
    }
    public void setLabel(String label){
        this.label = label;
    }
    public String getLabel(){
        return label;
    }

    /**
     * 头像地址，字符串 "null" 视为没有
     * @return
     */
    public String getPortrait() {
      // The comparison ignores case, so "NULL" also reads as no portrait; the stored field keeps
      // whatever was set.
      return portrait != null && !portrait.equalsIgnoreCase("null") ? portrait : null;
    }
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
    public String getUpdated() {
        return updated;
    }
    public void setUpdated(String updated) {
        this.updated = updated;
    }
    /**用来判断是否是单向好友*/
    public boolean getIsStranger(){
    	return is_stranger;
    }
    public void setIsStranger(boolean isStranger){
    	is_stranger = isStranger;
    }
    /**用来判断是否是拉黑*/
    public boolean getIsBlock(){
    	return is_block;
    }
    public void setIsBlock(boolean isBlock){
    	is_block = isBlock;
    }
    public int getGenderStrResId(){
    	// Defaults to sex_none for a null gender or any value other than M or F, compared without
    	// regard to case.
    	int gender_str_rid = R.string.sex_none;
    	if(gender!=null){
    		if(gender.equalsIgnoreCase("M")){
    			gender_str_rid = R.string.sex_man;
    		}else if(gender.equalsIgnoreCase("F")){
    			gender_str_rid = R.string.sex_woman;
    		}
    	}    	
    	return gender_str_rid;
    }
    public String getbirthday(){
    	return birthday;
    }
    public String getzone(){
    	return this.zone;
    }
    
    public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
    public void setShbId(String shbId){
    	shb_id=shbId;
    }
    public void setGender(String gender){
    	this.gender = gender;
    }
    public void setnick(String name){
    	this.nick = name;
    }
    public void setbirthday(String birthday){
    	this.birthday = birthday;
    }
    public void setzone(String zone){
    	this.zone = zone;
    }
    public void log(){
    	// Builds one line with every profile field for the debug log; it has no other effect.
    	String is_str=null; String str ="";
    	if(is_stranger==true){
    		is_str = "Stranger";
    	}else{
    		is_str = "friend";
    	}
    	
    	str = String.format("username:%s" +" nick:%s" +" portrait:%s" 
        		+" updated:%s"+" mobile:%s" + " is_stranger:%s" 
        		+" avatar:%s" +" birthday:%s" + " gender:%s" 
        		+" zone:%s"
        		, username, nick, portrait, updated, mobile, is_str
        		, avatar, birthday, gender, zone);
    	Log.d("Contact is_stranger=", ""+is_stranger);
    	Log.d("Contact", str);
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(nick);
		dest.writeString(avatar);
		dest.writeString(portrait);
		dest.writeString(gender);
		dest.writeString(mobile);
	}
	/**
	 * Lets Android rebuild an EaseUser from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<EaseUser> CREATOR=
			new Creator<EaseUser>(){

				@Override
				public EaseUser createFromParcel(Parcel source) {
					return new EaseUser(source);
				}

				@Override
				public EaseUser[] newArray(int size) {
					return new EaseUser[size];
				}
		
	};
	
	//-- create table
    public static final String ROBOT_TABLE_NAME = "robots";
    public static final String PREF_TABLE_NAME = "pref";
    /**
     * Both the contact table and the robot table name their key column "username".
     */
    public static final String COLUMN_NAME_ID = "username";
    public static final String ROBOT_COLUMN_NAME_ID = "username";
    public static final String ROBOT_COLUMN_NAME_NICK = "nick";
    public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_SHB_ID = "shb";
    public static final String COLUMN_NAME_PORTRAIT = "portrait";
    public static final String COLUMN_NAME_COMMENT = "comment";
    public static final String COLUMN_NAME_MOBILE = "mobile";
    public static final String COLUMN_NAME_IS_STRANGER = "is_stranger";
    public static final String COLUMN_NAME_LABEL = "label";
    public static final String COLUMN_NAME_UPDATED = "updated";        

    public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
    public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	
	/**
	 * org.json getString returns the text "null" for a JSON null, which is why several values are
	 * checked before being stored. A missing key throws JSONException; the catch only logs, so
	 * fields after that key stay unset while earlier ones keep their values.
	 */
	private void setEaseUser(JSONObject jsonObj){
		try {
			setUsername(jsonObj.getString("im_account"));
			String str_temp = jsonObj.getString("avatar_path");
			if(!str_temp.equalsIgnoreCase("null"))setPortrait(str_temp);
			// Nick and mobile are stored without the "null" check, so they may hold that text; the
			// display-name methods test for it.
			setNick(jsonObj.getString("nickname"));
			str_temp = jsonObj.getString("gender");
			if(!str_temp.equalsIgnoreCase("null"))setGender(str_temp);
			str_temp = jsonObj.getString("birthday");
			if(!str_temp.equalsIgnoreCase("null"))setbirthday(str_temp);
			str_temp = jsonObj.getString("city");
			if(!str_temp.equalsIgnoreCase("null"))setzone(str_temp);
			//服务器返回的 username 保存为 shb_id
			setShbId(jsonObj.getString("username"));
			setMobile(jsonObj.getString("mobile"));
		} catch (JSONException e) {
			Log.e("EaseUser", "Error:"+e.toString());
		}
	}
	
}
