/*
 * A single lenient getter over org.json.
 */
package com.selnedor.util;

import org.json.JSONObject;

/**
 * Lenient JSON reads.
 */
public class JSONUtils {

	/**
	 * The value of key as text, or defaultValue when the object is null or the key is missing or
	 * null.
	 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		// The isNull test makes a JSON null give defaultValue; other values come back as text, so
		// 5 gives "5".
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}
}
