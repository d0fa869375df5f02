// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.ErrorCode (result codes).
package com.iflytek.cloud;

public class ErrorCode {

	/** The call or the engine start succeeded. */
	public static final int SUCCESS = 0;
}
