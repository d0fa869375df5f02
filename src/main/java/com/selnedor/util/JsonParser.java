/*
 * Turns one recognizer result into plain text.
 */
package com.selnedor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation result JSON of the speech recognizer.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of every segment:
	 * {"ws":[{"cw":[{"w":"..."}]}, ...]} gives the words in order. Unreadable JSON gives what was
	 * read so far.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// A segment with no candidates adds nothing.
				if (items.length() > 0) {
					// Only candidate 0 is used; a missing "w" throws and ends the loop, keeping
					// the words already appended.
					ret.append(items.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
