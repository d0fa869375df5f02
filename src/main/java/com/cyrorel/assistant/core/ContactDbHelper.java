/*
 * Singleton client for the contact endpoints, built on SignedJsonClient.post, so every method
 * shares one result code and message. Write methods return true only when the server answered with
 * errcode 0. getBlacklistNames also parses the reply and turns a malformed list into code -1.
 * Because one instance serves every caller, getResultCode and getErrorMessage describe whichever
 * call finished last.
 */
package com.cyrorel.assistant.core;

import android.content.Context;

import com.selnedor.data.LabelData;
import com.cyrorel.assistant.util.SignedJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's contact data kept on the server: blacklist, contact tags, the tags of each
 * friend and remark names. Each call leaves its code for getResultCode (0 done, -2 network error,
 * -1 refused or unreadable reply) and the reason for getErrorMessage.
 */
public class ContactDbHelper extends SignedJsonClient {
	private static final String BASE_URL = "http://server.example:9013/api/contact/";

	private static ContactDbHelper instance;

	private ContactDbHelper(Context context) {
		// The application context is kept rather than the caller's, because the static instance
		// lives as long as the process.
		super(context.getApplicationContext(), BASE_URL);
	}

	public static synchronized ContactDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDbHelper(context);
		}
		return instance;
	}

	public String getErrorMessage() {
		return mResultMessage;
	}

	/**
	 * The blocked IM accounts, or null when the server cannot be asked.
	 */
	public ArrayList<String> getBlacklistNames() {
		JSONObject reply = post("getBlacklist", new JSONObject());
		if (reply == null) {
			return null;
		}
		// An empty "blacklist" array gives an empty list, not null; null means the request or the
		// parsing failed.
		ArrayList<String> names = new ArrayList<String>();
		try {
			JSONArray array = reply.getJSONArray("blacklist");
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getString(i));
			}
		} catch (JSONException e) {
			mResultCode = -1;
			e.printStackTrace();
			return null;
		}
		return names;
	}

	public boolean removeBlacklistName(String name) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("im_account", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("removeBlacklist", postData) != null;
	}

	public boolean deleteTagRecord(String tagId) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("tag_id", tagId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("deleteTag", postData) != null;
	}

	/**
	 * Creates or renames the tags, by id.
	 */
	public boolean saveTags(List<LabelData> tags) {
		JSONObject postData = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// tags must not be null; a null list throws NullPointerException here, which the
			// JSONException catch does not handle.
			for (LabelData tag : tags) {
				JSONObject item = new JSONObject();
				item.put("tag_id", tag.tagId);
				item.put("tagname", tag.tagName);
				array.put(item);
			}
			postData.put("tags", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("saveTags", postData) != null;
	}

	public boolean insertLabels(List<LabelData> labels) {
		// Sends the same request as saveTags, so labels go out as tag_id and tagname rows.
		return saveTags(labels);
	}

	/**
	 * Sets the friend's tags to the given ids ("3,7"; empty for none).
	 */
	public boolean updateFriendLabels(String friendName, String labelIds) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("im_account", friendName);
			// labelIds is sent exactly as given, so the caller must join the ids with commas
			// itself.
			postData.put("tag_ids", labelIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("updateFriendTags", postData) != null;
	}

	public boolean updateMemo(String friendName, String memo) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("im_account", friendName);
			postData.put("memo", memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post("updateMemo", postData) != null;
	}
}
