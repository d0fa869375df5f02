/*
 * Only pads the numbers and never checks them, so month 13 prints as 13.
 */
package com.selnedor.util;

/**
 * Date text.
 */
public class DateUtil {

	/**
	 * month is 1-based. Example: (2016, 3, 5) gives "2016-03-05".
	 */
	public static String formatDatetime(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
