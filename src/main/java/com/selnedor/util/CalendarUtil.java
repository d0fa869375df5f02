/*
 * Works out a weekday using a fresh Calendar per call.
 */
package com.selnedor.util;

import java.util.Calendar;

/**
 * Calendar arithmetic.
 */
public class CalendarUtil {

	/**
	 * Weekday of a date as Calendar.SUNDAY..Calendar.SATURDAY; month is 1-based.
	 */
	public static int dayOfWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Drops the current time, so only the given date decides the result.
		c.clear();
		// Calendar months start at 0, hence month - 1.
		c.set(year, month - 1, day);
		return c.get(Calendar.DAY_OF_WEEK);
	}
}
