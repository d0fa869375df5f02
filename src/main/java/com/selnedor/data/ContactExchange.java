/*
 * Carries one user's six from/to counts for reminders, accounts and memos, and describes the
 * contact_exchange table they map to. The Columns class names each column and gives the content
 * URI and the query projection. writeToParcel and the Parcel constructor, reached through CREATOR,
 * copy the fields across a Parcel in one fixed order.
 */
package com.selnedor.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class ContactExchange implements Parcelable{
	
	
	/**
	 * Not written to the Parcel, so an instance rebuilt through CREATOR has id 0.
	 */
	public int id;
	public String userId;
	public int reminder_from_num;
	public int reminder_to_num;
	public int account_from_num;
	public int account_to_num;
	public int memo_from_num;
	public int memo_to_num;
	
	/**
	 * Implementing BaseColumns brings in the inherited _ID and _COUNT names, which QUERY_COLUMNS
	 * leaves out.
	 */
	public static class Columns implements BaseColumns{
		
		public static final String USER_ID = "user_id";
		public static final String REMINDER_FROM_NUM = "reminder_from_num";
		public static final String REMINDER_TO_NUM = "reminder_to_num";
		public static final String ACCOUNT_FROM_NUM = "account_from_num";
		public static final String ACCOUNT_TO_NUM = "account_to_num";
		public static final String MEMO_FROM_NUM = "memo_from_num";
		public static final String  MEMO_TO_NUM = "memo_to_num";
		public static final Uri CONTENT_URI = Uri.parse("content://com.selnedor.data.record/contact_exchange");
		public static final String TABLE_NAME = "contact_exchange";
		/**
		 * Each *_INDEX is the position of its column in QUERY_COLUMNS, so a cursor built with that
		 * projection reads USER_ID at 0 through MEMO_TO_NUM at 6; reordering the array means
		 * updating these.
		 */
		public static final int USER_ID_INDEX = 0;
		public static final int REMINDER_FROM_NUM_INDEX = 1;
		public static final int REMINDER_TO_NUM_INDEX = 2;
		public static final int ACCOUNT_FROM_NUM_INDEX = 3;
		public static final int ACCOUNT_TO_NUM_INDEX = 4;
		public static final int MEMO_FROM_NUM_INDEX = 5;
		public static final int MEMO_TO_NUM_INDEX = 6;
		public static final String[] QUERY_COLUMNS = new String[]{
			USER_ID,
			REMINDER_FROM_NUM,
			REMINDER_TO_NUM,
			ACCOUNT_FROM_NUM,
			ACCOUNT_TO_NUM,
			MEMO_FROM_NUM,
			MEMO_TO_NUM
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest,int flags){
		
		// The string and six ints must be written in the same order the Parcel constructor reads
		// them, or values land in the wrong fields.
		dest.writeString(userId);
		dest.writeInt(reminder_from_num);
		dest.writeInt(reminder_to_num);
		dest.writeInt(account_from_num);
		dest.writeInt(account_to_num);
		dest.writeInt(memo_from_num);
		dest.writeInt(memo_to_num);
	}
	
	
	
	/**
	 * Reads back in the order writeToParcel wrote: userId first, then the six counts.
	 */
	public ContactExchange(Parcel in){
		userId = in.readString();
		reminder_from_num = in.readInt();
		reminder_to_num = in.readInt();
		account_from_num = in.readInt();
		account_to_num = in.readInt();
		memo_from_num = in.readInt();
		memo_to_num = in.readInt();
	}
	
	public static final Parcelable.Creator<ContactExchange> CREATOR = new Parcelable.Creator<ContactExchange>() {
		@Override
		public ContactExchange createFromParcel(Parcel in) {
			return new ContactExchange(in);
		}

		@Override
		public ContactExchange[] newArray(int size) {
			return new ContactExchange[size];
		}
	};
	
}
