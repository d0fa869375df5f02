// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechError.
package com.iflytek.cloud;

/** An error of a speech session: a code and its description. */
public class SpeechError extends Exception {

	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, followed by the code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return mDescription + "(错误码:" + mErrorCode + ")";
		}
		return mDescription;
	}
}
