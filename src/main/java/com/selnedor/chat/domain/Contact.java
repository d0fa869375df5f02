/*
 * Models a chat contact on top of EMContact and fills it from one of three sources: a server JSON
 * object, a database cursor row, or a Parcel written by writeToParcel. The creator reads Parcel
 * values by position, so reads must follow the write order exactly. Server values can arrive as
 * the literal string "null", so the presenting getters, getPortrait and getDisplayName, treat that
 * string as absent. Identity is the username alone: equals and hashCode compare only that, so
 * contacts deduplicate by username in sets and maps.
 */
package com.selnedor.chat.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMContact;
import com.easemob.util.EMLog;
import com.cyrorel.assistant.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends EMContact {
	// 最近更新时间
	private String updated;

	// 备注
	private String comment;

	// 表头
	private String header;

	// 标签
	private String label;

	// 头像
	private String portrait;

	// 是否是陌生人联系人 true 陌生人 false 普通联系人
	private boolean is_stranger;


	// 在Contact表里是mobile字段
	private String mobile;

	// 生活帮id
	private String shb_id;

	// 记录未读消息条数
	private int unreadMsgCount;

	// M：男，F：女
	private String gender;

	private static final String COLUMN_NAME_NICK = null;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first and portrait, gender and mobile follow; createFromParcel reads
		// them in this same order, so the two must change together.
		super.writeToParcel(dest, flags);
		dest.writeString(this.portrait);
		dest.writeString(this.gender);
		dest.writeString(this.getMobile());
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			// Reads back what writeToParcel wrote: the parent's username and nick, then ours.
			Contact contact = new Contact();
			contact.setUsername(in.readString());
			contact.setNick(in.readString());
			contact.setPortrait(in.readString());
			contact.setGender(in.readString());
			contact.setMobile(in.readString());
			return contact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	public Contact() {
		is_stranger = false;
	}

	public Contact(JSONObject c) {
		setContact(c);
	}

	/**
	 * Maps server keys to fields, with im_account going to username and username going to shb_id.
	 * getString throws on a missing key, so the catch ends the method at the first gap and the
	 * later fields stay unset. An avatar_path, nickname or gender equal to "null" in any letter
	 * case is skipped.
	 */
	private void setContact(JSONObject c) {
		try {
			this.setUsername(c.getString("im_account"));
			String avatar_path = c.getString("avatar_path");
			if (!avatar_path.equalsIgnoreCase("null")) {
				this.setPortrait(avatar_path);
			}
			if (!c.getString("nickname").equalsIgnoreCase("null")) {
				this.setNick(c.getString("nickname"));
			}
			
			String strGender = c.getString("gender");
			if (!strGender.equalsIgnoreCase("null")){
				setGender(strGender);
			}
			
			this.setShbId(c.getString("username"));
			this.setMobile(c.getString("mobile"));
		} catch (JSONException e) {
			android.util.Log.e("Contact", "Error:"+e.toString());
		}
	}

	/**
	 * Gender and shb_id are not read from the row, so they stay null for contacts loaded this way.
	 */
	public Contact(Cursor cursor) {
		String username = cursor.getString(cursor
				.getColumnIndex("username"));
		String nickname = cursor.getString(cursor
				.getColumnIndex("nick"));
		String updated = cursor.getString(cursor
				.getColumnIndex("updated"));
		String portrait = cursor.getString(cursor
				.getColumnIndex("portrait"));
		String comment = cursor.getString(cursor
				.getColumnIndex("comment"));
		String label = cursor.getString(cursor
				.getColumnIndex("label"));
		Integer is_stranger = cursor.getInt(cursor
				.getColumnIndex("is_stranger"));
		String mobile = cursor.getString(cursor
				.getColumnIndex("mobile"));
		// Any nonzero is_stranger value marks a stranger, and 0 marks a regular contact.
		if (is_stranger != null)
			setIsStranger(is_stranger == 0 ? false : true);
		else
			setIsStranger(false);
		setUsername(username);
		setNick(nickname);
		setUpdated(updated);
		setPortrait(portrait);
		setComment(comment);
		setLabel(label);
		setMobile(mobile);

	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	/**
	 * Agrees with equals because both use only the username, so a contact with a null username
	 * throws here.
	 */
	@Override
	public int hashCode() {
		return this.getUsername().hashCode() * 17;
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof Contact)
			return getUsername().equals(((Contact) object).getUsername());
		return false;
	}

	@Override
	public String toString() {
		String contact_show_name = "";
		if (nick == null)
			contact_show_name = username;
		else
			contact_show_name = nick;

		// The remark wins over the nick, and the nick wins over the username, with empty strings
		// falling through. For example, comment "" and nick "Amy" give "Amy".
		if (!android.text.TextUtils.isEmpty(comment))
			contact_show_name = comment;
		else if (!android.text.TextUtils.isEmpty(nick))
			contact_show_name = nick;
		else
			contact_show_name = username;

		return contact_show_name;
	}
	
	public String getDisplayName(){
		String name = "";
		// Takes the first of remark, nick and mobile that is neither empty nor the string "null".
		if (!android.text.TextUtils.isEmpty(comment) && !comment.equals("null")) {
			name = comment;
		}else if(!android.text.TextUtils.isEmpty(nick) && !nick.equals("null")) {
			name = nick;
		}else if(!android.text.TextUtils.isEmpty(mobile) && !mobile.equals("null")){
			name = mobile;
		}
		
		//如果显示名为im account 改变为手机号码而不是im account
		if (name.equalsIgnoreCase(this.username)){
			if(!android.text.TextUtils.isEmpty(mobile) && !mobile.equals("null"))
			name = mobile;
		}
		
		// Returns a single space instead of an empty string when nothing usable was found.
		if(android.text.TextUtils.isEmpty(name) || name.equals("null"))
				name = " ";
		
		return name;
		
	}
	

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getComment(){
		return comment;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public String getPortrait() {
		// Turns a stored "null" string into a real null, so callers only need a null check.
		if (portrait == null || portrait.equalsIgnoreCase("null"))
			return null;
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	/**
	 * Logs the raw fields, so the portrait may appear here as the "null" string.
	 */
	public void log() {
		String string = String
				.format("username:%s nick:%s portrait:%s updated:%s mobile:%s is_stranger:%s",
						username, nick, portrait, updated, mobile, is_stranger);
		EMLog.d("Contact", string);
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public boolean getIsStranger() {
		return this.is_stranger;
	}

	public void setIsStranger(boolean isStranger) {
		this.is_stranger = isStranger;
	}

	/**
	 *  获得和性别对应的String的ResId，
	 *  如果没有性别就返回 sex_none
	 */
	public int getGenderStrResId() {
		// Matches "M" or "F" case-insensitively. For example, "f" gives sex_woman, while null or
		// any other value keeps sex_none.
		int resId = R.string.sex_none;
		if (gender != null) {
			if (gender.equalsIgnoreCase("M")) {
				resId = R.string.sex_man;
			} else if (gender.equalsIgnoreCase("F")) {
				resId = R.string.sex_woman;
			}
		}

		return resId;
	}

	public String getMobile() {
		return mobile;
	}
	

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setShbId(String shb) {
		this.shb_id = shb;
	}
	

	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	/**
	 * Writes the inherited nick field directly.
	 */
	public void setnick(String name) {
		this.nick = name;
	}
}
