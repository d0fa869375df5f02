/*
 * Defines four recognition error codes, 1 to 4, each paired by name prefix with a short label and
 * a longer tip, e.g. ERROR_NETWORK (2) with ERROR_NETWORK_STRING and ERROR_NETWORK_TIP. Only these
 * shared names tie a code to its texts.
 */
package com.selnedor.util;

public class ErrorAsrUtil {
	public static final int ERROR_NO_VOICE = 1;
	public static final String ERROR_NO_VOICE_STRING = "没有语音输入";
	public static final String ERROR_NO_VOICE_TIP = "请在震动提示后，说话";

	public static final int ERROR_NETWORK = 2;
	public static final String ERROR_NETWORK_STRING = "网络不给力";
	public static final String ERROR_NETWORK_TIP = "当前网络不稳定，请稍候再试";

	public static final int ERROR_NO_RESULT = 3;
	public static final String ERROR_NO_RESULT_STRING = "没有识别结果";
	public static final String ERROR_NO_RESULT_TIP = "没有识别到结果，请稍候再试";

	public static final int ERROR_RESULT_OUT = 4;
	public static final String ERROR_RESULT_OUT_STRING = "没有有效识别结果";
	public static final String ERROR_RESULT_OUT_TIP = "识别结果超出语义范围，请参考提示例句";
}
