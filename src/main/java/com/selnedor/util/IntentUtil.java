/*
 * String keys for intent actions and extras, plus integer codes for screen navigation and activity
 * results.
 */
package com.selnedor.util;

/**
 * 管理共用的一些Intent名称
 *
 */
public class IntentUtil {
	
	/**
	 * Action string; each string constant's value is identical to its own name.
	 */
	public static final String GET_COIN_ACTION = "GET_COIN_ACTION";
	
	public static final String COIN_REC_ID = "COIN_REC_ID";
	
	public static final String LOGIN_REC_ID = "LOGIN_REC_ID";
	
	public static final String OBT_REC_ID = "OBT_REC_ID";
	
	public static final String REGISTER_REC_ID = "REGISTER_REC_ID";
	
	public static final String REGISTER_REC_ACTION = "REGISTER_REC_ACTION";
	
	public static final String LOGIN_USER_ID = "LOGIN_USER_ID"; 
	
	public static final String PED_REC_ID = "PED_REC_ID";
	
	public static final String UPLOAD_REC_ID = "UPLOAD_REC_ID";
	
	public static final String UPLOAD_REC_ACTION = "UPLOAD_REC_ACTION";

	public static final String CUR_RESULT_RECORD = "CUR_RESULT_RECORD";
	
	public static final String CUR_ERROR_DATA = "CUR_ERROR_DATA";
	
	public static final String REGISTER_ID = "REGISTER_ID";
	
	public static final String LOGIN_DEFAULT_ID = "LOGIN_DEFAULT_ID ";
	
	public static final String LOGIN_USER_INFO = "LOGIN_USER_INFO ";
	
	public static final String LOGIN_USER_PASSWORD = "LOGIN_USER_PASSWORD ";
	
	/**
	 * Integer screen and operation codes; they sit in a different block from the request codes
	 * below.
	 */
	public static final int GO_USER_UI = 5;
	
	public static final int GO_SET_UI = 10;
	
	public static final int UPDATE_USER_INFO = 6;
	
	public static final int USER_REGISTER = 7;
	//request code
	public static final int REQUEST_CODE_BIND_MOBILE = 8;
	/**
	 * Request codes in this block rise consecutively from 8 to 24.
	 */
	public static final int REQUEST_CODE_BIND_QQ = 9;
	public static final int REQUEST_CODE_FIND_USER_INFO = 10;
	public static final int REQUEST_CODE_USER_SET_PSW = 11;
	public static final int REQUEST_CODE_FORWARD_RECORD = 12;
	public static final int REQUEST_CODE_FORWARD_RECORD_2_GROUP = 13;
	public static final int REQUEST_CODE_USER_SET_AGE = 14;
	public static final int REQUEST_CODE_USER_SET_NICKNAME = 15;
	public static final int REQUEST_CODE_USER_SET_SEX = 16;
	public static final int REQUEST_CODE_USER_SET_PROVINCE = 17;
	public static final int REQUEST_CODE_USER_SET_QRCODE = 18;
	public static final int REQUEST_EDIT_REMIND_RECORD = 19;
	public static final int REQUEST_REMIND_OTHERS = 20;
	public final static int REQUEST_ADD_ACCOUNT_RECORD = 21;
	public final static int REQUEST_ADD_MEMO_RECORD = 22;
	public final static int REQUEST_ADD_REMIND_RECORD = 23;
	public final static int REQUEST_ADD_RECORD = 24;

	/**
	 * Unlike the other keys this field is not final, so any code can reassign it and every reader
	 * sees the new value.
	 */
	public static String CATRGORY_NAME="CATRGORY_NAME";

	
}
