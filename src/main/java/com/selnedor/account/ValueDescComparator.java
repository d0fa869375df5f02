/*
 * Compares entries by their Integer values with b first, so larger values sort earlier and equal
 * values compare as 0.
 */
package com.selnedor.account;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders category shares from the largest down.
 */
class ValueDescComparator implements Comparator<Map.Entry<String, Integer>> {

	public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
		return b.getValue().compareTo(a.getValue());
	}
}
