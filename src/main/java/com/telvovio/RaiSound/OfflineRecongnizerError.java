/*
 * Holds a numeric error code, with constants 0 to 2 for success and two recording states. The
 * constructor sets only the code, so getDescription returns null.
 */
package com.telvovio.RaiSound;

public class OfflineRecongnizerError  {
    public static final int SUCCESS = 0;
    public static final int RECORD_EERROR = 1;
    public static final int RECORD_RUNNING = 2;
    
	/**
	 * 错误码
	 */
	private int mErrorId;
	/**
	 * 错误信息描述
	 */
	private String mDescription;

	public OfflineRecongnizerError(int id) {
		mErrorId = id;
	}
	
	/**
	 * @return the errorCode
	 */
	public int getErrorId() {
		return mErrorId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}

}
