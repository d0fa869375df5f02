// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.RecognizerResult.
package com.iflytek.cloud;

/** One dictation result: the JSON text of the recognized words. */
public class RecognizerResult {

	private final String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
