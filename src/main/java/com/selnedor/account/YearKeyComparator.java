/*
 * Sorts month keys as numbers, so "02" comes before "11"; a non-numeric key throws
 * NumberFormatException.
 */
package com.selnedor.account;

import java.util.Comparator;

/**
 * Orders the months of a year ("01".."12") by number.
 */
class YearKeyComparator implements Comparator<String> {

	public int compare(String a, String b) {
		return Integer.parseInt(a) - Integer.parseInt(b);
	}
}
