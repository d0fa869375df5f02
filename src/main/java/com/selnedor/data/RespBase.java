/*
 * Base for server responses that carry a numeric error code, with named constants for the codes
 * the client recognises.
 */
package com.selnedor.data;

public class RespBase {

	/**
	 * 没有错误
	 */
	public static final int ERRCODE_NO_ERROR = 0;

	/**
	 * 未知错误
	 */
	public static final int ERRCODE_UNKNOW = 1;

	/**
	 * 验证码不匹配
	 */
	public static final int ERRCODE_CHECK_CODE_UNMATCH = 20006;

	/**
	 * 手机号格式错误
	 */
	public static final int ERRCODE_INVALID_MOBILE_FORMAT = 20007;


	/**
	 * 多设备登录
	 */
	public static final int ERRCODE_MULTI_LOGIN = 20015;

	/**
	 * 会话过期
	 */
	public static final int ERRCODE_SESSION_TIME_OUT = 20016;

	/**
	 * 验证码无效
	 */
	public static final int ERRCODE_INVALID_CHECK_CODE = 10001;


	/**
	 * 用户不存在
	 */
	public static final int ERRCODE_USER_NOT_FOUND = 10002;

	/**
	 * Starts at ERRCODE_NO_ERROR, so a response whose code is never set reads as success.
	 */
	protected int errcode=0;


	/**@return 返回非0时，需先进行错误处理 */
	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
}
