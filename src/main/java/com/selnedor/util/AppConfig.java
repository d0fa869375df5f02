/*
 * Holds one mutable app-wide flag plus stateless helpers for amount text, mobile numbers and
 * separated number lists.
 */
package com.selnedor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide settings and small value helpers used by the account and contact screens.
 */
public class AppConfig {

	/**
	 * 1 keeps lists such as the blacklist local only; any other value also reads them from the
	 * chat server.
	 */
	public static int serverMode = 0;

	/**
	 * Compiled once and anchored at both ends: 12345678901 matches, while a 12-digit number or one
	 * starting with 2 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static String formatAmount(double amount) {
		return OtherUtil.getAmountString(amount);
	}

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * Splits text such as "3,7" into its numbers; parts that are not numbers are skipped. Null
	 * text gives null.
	 */
	public static int[] splitToInts(String text, String separator) {
		if (text == null) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		// Pattern.quote treats the separator literally, so "." or "|" split as written. Example:
		// "3, x,7" with "," gives [3, 7], and "" gives an empty array.
		for (String part : text.split(Pattern.quote(separator))) {
			try {
				list.add(Integer.parseInt(part.trim()));
			} catch (NumberFormatException e) {
				// not a number
			}
		}
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}
}
