/*
 * Holds one user profile row and moves it between components. A profile is built from a Cursor in
 * USER_QUERY_COLUMNS order, from a RespLogin response, or from a Parcel, and Columns supplies the
 * column names, indexes and content URI that readers use. The setters turn blank or literal "null"
 * strings into null, or into a default for gender, and setBirthday also derives age. Identity
 * rests on the local id alone.
 */
package com.selnedor.data;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.assistant.util.GetDateTime;

public class UserData implements Parcelable {

	public int id; // local id,sqlite rowID
	public int usergroup; // user group
	/**
	 * The "NULL" initial values last only where a constructor does not overwrite them; the no-arg
	 * constructor nulls most fields but leaves imei as "NULL".
	 */
	public String userName = "NULL";
	public String password = "NULL";
	public String im_account = "NULL";
	public String im_password;
	public String nickName = "NULL";
	public String gender;
	public String birthday;
	public String mobile;
	public String qq;
	public String email;
	public String idcard;
	public String portrait;
	public String province;
	/**
	 * Stays 0 after the Cursor and Parcel constructors unless setBirthday derives it; the no-arg
	 * constructor sets 20 and the login constructor copies the response.
	 */
	public Integer age = 0;
	public String imei = "NULL";
	public long created, updated;

	public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
		public UserData createFromParcel(Parcel in) {
			return new UserData(in);
		}

		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match UserData(Parcel). usergroup, qq, email, idcard, age, imei and
		// updated are not written, so a parcelled copy holds their field initial values: 0, null,
		// null, null, 0, "NULL" and 0.
		dest.writeInt(id);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(im_account);
		dest.writeString(im_password);
		dest.writeString(gender);
		dest.writeString(birthday);
		dest.writeString(mobile);
		dest.writeString(nickName);
		dest.writeString(portrait);
		dest.writeString(province);
		dest.writeLong(created);
	}

	public UserData(Parcel in) {
		id = in.readInt();
		userName = in.readString();
		password = in.readString();
		im_account = in.readString();
		im_password = in.readString();
		gender = in.readString();
		birthday = in.readString();
		mobile = in.readString();
		nickName = in.readString();
		portrait = in.readString();
		province = in.readString();
		created = in.readLong();
	}

	public UserData() {
		this.id = -1;
		this.userName = null;
		this.password = null;
		this.im_account = null;
		this.im_password = null;
		this.gender = null;
		this.birthday = null;
		this.mobile = null;

		this.nickName = null;
		this.portrait = null;
		this.province = null;
		// created is stamped in milliseconds since the epoch at construction; updated stays 0.
		this.created = System.currentTimeMillis();
		this.age = 20;
	}

	/**
	 * Reads by the fixed indexes in Columns, so the cursor must follow USER_QUERY_COLUMNS order.
	 * The birthday goes through setBirthday, which may also set age from its first four
	 * characters.
	 */
	public UserData(Cursor cursor) {
		this.id = cursor.getInt(Columns.USER_ID_INDEX);
		this.userName = cursor.getString(Columns.USER_USER_NAME_INDEX);
		this.password = cursor.getString(Columns.USER_PASSWORD_INDEX);
		this.im_account = cursor.getString(Columns.USER_IM_ACCOUNT_INDEX);
		this.im_password = cursor.getString(Columns.USER_IM_PASSWORD_INDEX);

		this.gender = cursor.getString(Columns.USER_GENDER_INDEX);
		String birthday = cursor.getString(Columns.USER_BIRTHDAY_INDEX);
		setBirthday(birthday);
		this.mobile = cursor.getString(Columns.USER_MOBILE_INDEX);

		this.nickName = cursor.getString(Columns.USER_NICK_NAME_INDEX);
		this.portrait = cursor.getString(Columns.USER_PORTRAIT_INDEX);
		this.province = cursor.getString(Columns.USER_PROVINCE_INDEX);

		this.created = cursor.getLong(Columns.USER_CREATED_INDEX);
		this.updated = cursor.getLong(Columns.USER_UPDATED_INDEX);
	}

	/**
	 * Builds an unsaved profile (id -1) from a login response; the response's im_password is
	 * stored in password, and im_password stays null.
	 */
	public UserData(RespLogin resp) {
		this.id = -1;
		this.userName = resp.getUsername();
		this.im_account = resp.getIm_account();
		this.password = resp.getIm_password();
		this.imei = null;
		this.created = System.currentTimeMillis();

		this.nickName = resp.getNickname();
		this.gender = resp.getGender();
		this.age = resp.getAge();
		this.province = resp.getCity();

		this.mobile = null;
		this.qq = null;
		this.email = null;
		this.idcard = null;
		this.portrait = resp.getAvatar_path();
	}

	/**
	 * Hash and equality both use only id, so they agree with each other; every unsaved instance
	 * has id -1, so any two of them compare equal.
	 */
	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof UserData) {
			UserData know = (UserData) o;
			result = this.id == know.id;
		}

		return result;
	}

	/**
	 * 列
	 */

	public static class Columns implements BaseColumns {

		/**
		 * The actual column names in the user table; UPDATED is the column "updatetime".
		 */
		public static final String USER_NAME = "username";
		public static final String PASSWORD = "password";
		public static final String IM_ACCOUNT = "im_account";
		public static final String IM_PASSWORD = "im_password";

		public static final String GENDER = "gender";
		public static final String BIRTHDAY = "birthday";
		public static final String MOBILE = "mobile";

		public static final String NICK_NAME = "nickname";
		public static final String PORTRAIT = "portrait";
		public static final String PROVINCE = "province";
		public static final String CREATED = "created";
		public static final String UPDATED = "updatetime";

		/**
		 * Positions within USER_QUERY_COLUMNS, read by UserData(Cursor); they must change together
		 * with that array.
		 */
		public static final int USER_ID_INDEX = 0;
		public static final int USER_USER_NAME_INDEX = 1;
		public static final int USER_PASSWORD_INDEX = 2;
		public static final int USER_IM_ACCOUNT_INDEX = 3;
		public static final int USER_IM_PASSWORD_INDEX = 4;
		public static final int USER_GENDER_INDEX = 5;
		public static final int USER_BIRTHDAY_INDEX = 6;
		public static final int USER_MOBILE_INDEX = 7;
		public static final int USER_NICK_NAME_INDEX = 8;
		public static final int USER_PORTRAIT_INDEX = 9;
		public static final int USER_PROVINCE_INDEX = 10;
		public static final int USER_CREATED_INDEX = 11;
		public static final int USER_UPDATED_INDEX = 12;

		public static final String[] USER_QUERY_COLUMNS = { _ID, USER_NAME,
				PASSWORD, IM_ACCOUNT, IM_PASSWORD,

				GENDER, BIRTHDAY, MOBILE,

				NICK_NAME, PORTRAIT, PROVINCE,

				CREATED, UPDATED };

		public static final Uri CONTENT_URI = Uri
				.parse("content://com.selnedor.data.record/user");

	}

	/**
	 * The password prints as ****** when set and as null otherwise; every other field, im_account
	 * included, is logged as stored.
	 */
	public void log() {

		StringBuffer sb = new StringBuffer();
		sb.append("userName:" + userName);
		sb.append(",im_account:" + im_account);
		sb.append(",password:" + (password == null ? null : "******"));
		sb.append(",imei:" + imei);
		sb.append(",nickName:" + nickName);
		sb.append(",gender:" + gender);
		sb.append(",birthday:" + birthday);
		sb.append(",province:" + province);
		sb.append(",mobile:" + mobile);
		sb.append(",qq:" + qq);
		sb.append(",email:" + email);
		sb.append(",idcard:" + idcard);
		sb.append(",portrait:" + portrait);

		Log.d("User Info:", sb.toString());

	}

	/*
	 * 类型转换函数
	 */
	public void setNickName(String _nickName) {
		// An empty string or the literal text "null" becomes null; any other value is kept
		// unchanged.
		if (TextUtils.isEmpty(_nickName) || _nickName.equals("null")) {
			this.nickName = null;
		} else {
			this.nickName = _nickName;
		}
	}

	public void setGender(String _gender) {
		this.gender = _gender;
		// A blank or "null" gender becomes "O" rather than null, so gender is never empty after
		// this call.
		if (TextUtils.isEmpty(_gender) || _gender.equals("null")) {
			this.gender = "O";
		} else {
			this.gender = _gender;
		}
	}

	public void setBirthday(String _birthday) {
		this.birthday = _birthday;
		// A blank or "null" value clears birthday and leaves age unchanged. A value of 6 or more
		// characters has its first four parsed as a year, and age becomes GetDateTime.year minus
		// that year. Non-digit leading characters, as in "abcdef", make parseInt throw
		// NumberFormatException, while 1 to 5 characters are stored without touching age.
		if (TextUtils.isEmpty(_birthday) || _birthday.equals("null")) {
			this.birthday = null;
		} else {
			this.birthday = _birthday;
			if (this.birthday.length() > 5) {
				int yearBirth = Integer
						.parseInt(this.birthday.substring(0, 4));
				this.age = GetDateTime.year - yearBirth;
			}
		}
	}
	
	public void setPortrait(String _portrait) {
		// Same blank/"null" normalisation as setNickName.
		if (TextUtils.isEmpty(_portrait) || _portrait.equals("null")) {
			this.portrait = null;
		} else {
			this.portrait = _portrait;
		}
	}

	public void setProvince(String _province) {
		if (TextUtils.isEmpty(_province) || _province.equals("null")) {
			this.province = null;
		} else {
			this.province = _province;
		}
	}

	public void setIm_account(String _im_account) {
		// Stored as given: this setter and the three after it do no blank or "null" normalisation,
		// unlike the setters above.
		this.im_account = _im_account;
	}

	public void setIm_password(String _im_password) {
		this.im_password = _im_password;
	}
	
	public void setMobile(String _mobile) {
		this.mobile = _mobile;
	}
	
	public void setUserName(String _userName) {
		this.userName = _userName;
	}
	
	public String getProvince(){
		return this.province;
	}

}
