package com.selnedor.data;

public class ResultData {

	/**
	 * All three values are kept as strings.
	 */
	public String amountMoney; // 金额
	public String timeNotice;// 时间数
	public String resultType; // 结果类型

}
