/*
 * Stores tutorial prompt texts whose \n breaks split each prompt into separate display lines.
 */
package com.selnedor.util;

public class CourseUtil {
	/**
	 * These fields are public static but not final, so any code can reassign them at run time.
	 */
	public static String COURES_FIRST_TIP="请一直按住下方\n闪动的提醒按钮\n两声短促震动提示后\n按提示文本说话";
	public static String COURES_CMD_TIP="请说以下一句话\n提醒我明天上午十点\n去银行取款";
	public static String COURES_NO_REC_TIP="系统没有识别出有效结果\n请再次识别\n三次急促震动表示\n没有识别结果";
	public static String COURES_HAS_REC_TIP="系统成功识别\n请点击右上角下一页\n进入下一教程";
	public static String COURES_SIZE_ADD_TIP="点击上方闪动的加号按钮\n增大下面记录列表界面字体大小";
	public static String COURES_SIZE_SUB_TIP="点击上方闪动的减号按钮\n减小下面记录列表界面字体大小";
	public static String COURES_DEL_ITEM_TIP="点击下方闪动的删除按钮\n删除一条记录";
	public static String COURES_UNDO_TIP="点击上方闪动的恢复按钮\n恢复刚才删除的记录";	
	public static String COURES_HELP_TIP="点击上方闪动的帮助按钮\n查看界面使用帮助";
	public static String COURES_FINISH_TIP="已成功学完教程\n点击右上角主页面进入主界面";
}
