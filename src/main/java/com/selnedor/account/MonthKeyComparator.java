/*
 * Sorts day keys as numbers, so "09" comes before "10"; a non-numeric key throws
 * NumberFormatException.
 */
package com.selnedor.account;

import java.util.Comparator;

/**
 * Orders the days of a month ("01".."31") by number.
 */
class MonthKeyComparator implements Comparator<String> {

	public int compare(String a, String b) {
		return Integer.parseInt(a) - Integer.parseInt(b);
	}
}
