/*
 * Holds a speech-recognition result code with an optional message and recognized text, and maps
 * codes to fixed messages through a static table that getDescription reads.
 */
package com.selnedor.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ErrorAsrData implements Serializable{

	public static final int SUCCESS = 0;
	private static final long serialVersionUID = 1L;
	// 录音出错
	public static final int RECORD_EERROR = 1;
	// 正忙中
	public static final int RECORD_RUNNING = 2;
	// 语音没说话错误
	public static final int ERROR_NO_VOICE = 10;
	// 网络连接问题 一般是没有网络
	public static final int ERROR_NO_NETWORK = 1;
	// 网络超时
	public static final int ERROR_NETWORK_TIMEOUT = 2;

	public static final int ERROR_NO_RESULT = 13;
	public static final int ERROR_RESULT_OUT = 14;
	public int errorId;

	public String errorString;
	public String recString;// 用来存放识别的字符串
	/**
	 * RECORD_EERROR and ERROR_NO_NETWORK are both 1, and RECORD_RUNNING and ERROR_NETWORK_TIMEOUT
	 * are both 2, so the later puts replace the earlier ones: id 1 gives the network message and
	 * id 2 the timeout message.
	 */
	static final Map<Integer, String> Error_Info = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(RECORD_EERROR, "录音出错");
			put(RECORD_RUNNING, "正在录音");
			put(ERROR_NO_VOICE, "你好像没有说话!");
			put(ERROR_NO_NETWORK, "网络连接出现问题！");
			put(ERROR_NETWORK_TIMEOUT, "网络连接超时！");
			put(ERROR_NO_RESULT, "识别没有结果");
		}
	};

	public ErrorAsrData(int errorId) {
		this.errorId = errorId;
	}

	public ErrorAsrData() {

	}

	public int getErrorId() {
		return errorId;
	}
	
	/**
	 * Returns null for any id without an entry, such as SUCCESS (0) or ERROR_RESULT_OUT (14).
	 */
	public String getDescription() {
		return Error_Info.get(errorId);
	}

	/**
	 * Returns xfid unchanged.
	 */
	public int xfError2AsrError(int xfid) {
		return xfid;
	}
}
