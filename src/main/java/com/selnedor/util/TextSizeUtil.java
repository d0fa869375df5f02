/*
 * Mutable static size settings shared across the app. Each display area (operation, main prompt,
 * result, speech record) has a max, a min and a current value, and there are width and height
 * bounds for a speech button.
 */
package com.selnedor.util;

public class TextSizeUtil {
	public static int OPE_SIZE_MAX = 75 ;//操作功能
	/**
	 * 28+8 evaluates to 36, which lies inside the 24–75 range. The other current sizes use the
	 * same start.
	 */
	public static int operationSize = 28+8;

	public static int OPE_SIZE_MIN = 24 ;//操作功能最小值

	public static int MAIN_SIZE_MAX = 75 ;//提示主界面
	public static int mainSize = 28+8;

	public static int MAIN_SIZE_MIN = 24 ;//提示主界面最小值

	public static int RESULT_SIZE_MAX = 75 ;//显示结果
	public static int resultSize = 28+8;

	public static int RESULT_SIZE_MIN = 24 ;//显示结果最小值

	public static int RECORD_SIZE_MAX = 75 ;//语音识别显示
	public static int recordSize = 28+8;

	public static int RECORD_SIZE_MIN = 24 ;//语音识别显示最小值
	public static int ASR_BTN_MIN_WIDTH = 200;
	public static int ASR_BTN_MAX_WIDTH = 500;

	public static int ASR_BTN_MIN_HEIGHT = 60;
	public static int ASR_BTN_MAX_HEIGHT = 210;


}
