/*
 * Singleton client for the account-category and bookkeeping-group endpoints. Each public method
 * builds a JSON body, sends it through the private post and treats a null reply as failure. Group
 * calls start their body from groupData, so it already carries "group_id". post sets mErrorCode,
 * and the reading methods set -1 when a successful reply lacks the fields they expect. Unlike
 * SignedJsonClient it keeps no message and can store the server's own errcode, so callers map
 * codes themselves. The context is passed on each call instead of being held.
 */
package com.cyrorel.assistant.server;

import android.content.Context;
import android.util.Log;

import com.selnedor.data.AccountGroupData;
import com.selnedor.data.AccountLabel;
import com.selnedor.data.GroupMember;
import com.cyrorel.assistant.util.ConnUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls of the account categories and the bookkeeping groups. Each call leaves its code for
 * getErrorCode: 0 done, -2 network error, -1 unreadable reply, else the server's errcode.
 */
public class ServerClient {
	private static final String TAG = "ServerClient";
	private static final String BASE_URL = "http://server.example:9013/api/";

	private static ServerClient instance;

	/**
	 * Outcome of the last call: 0, -2, -1, or the server's non-zero errcode. All callers share it.
	 */
	private int mErrorCode;

	public static synchronized ServerClient getInstance() {
		if (instance == null) {
			instance = new ServerClient();
		}
		return instance;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Registers the categories (id and name) of the user, new or renamed.
	 */
	public boolean uploadSorts(Context context, ArrayList<AccountLabel> sorts) {
		JSONObject postData = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (AccountLabel sort : sorts) {
				// JSONObject.put returns the object, so each row is built in one chain as
				// {"sort_id": id, "sort_name": name}.
				array.put(new JSONObject().put("sort_id", sort.id).put("sort_name", sort.name));
			}
			postData.put("sorts", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// True only when the reply parsed and its errcode was 0.
		return post(context, "accounting/uploadSorts", postData) != null;
	}

	public boolean deleteSort(Context context, String sortId) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("sort_id", sortId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post(context, "accounting/deleteSort", postData) != null;
	}

	/**
	 * Creates the group with its members; returns the new group id, or null.
	 */
	public String createGroup(Context context, AccountGroupData group, List<? extends GroupMember> members) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("group_name", group.name);
			postData.put("creator", group.creator);
			postData.put("introduction", group.introduction);
			postData.put("max_member_count", group.maxMemberCount);
			postData.put("members", toJson(members));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject reply = post(context, "group/create", postData);
		// optString with a null fallback gives null when the reply has no "group_id", and
		// mErrorCode stays 0 in that case.
		return reply == null ? null : reply.optString("group_id", null);
	}

	/**
	 * The user's groups after the first {@code last} ones (a page), or null.
	 */
	public ArrayList<AccountGroupData> getGroups(Context context, int last) {
		JSONObject postData = new JSONObject();
		try {
			// The offset is how many groups the caller already holds: 0 asks from the start, and
			// passing the count already shown continues after those.
			postData.put("offset", last);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject reply = post(context, "group/list", postData);
		if (reply == null) {
			return null;
		}
		ArrayList<AccountGroupData> groups = new ArrayList<AccountGroupData>();
		try {
			// A missing "groups" array or a bad row drops the whole page and sets -1 instead of
			// returning the rows read so far.
			JSONArray array = reply.getJSONArray("groups");
			for (int i = 0; i < array.length(); i++) {
				groups.add(new AccountGroupData(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
			return null;
		}
		return groups;
	}

	/**
	 * The user's rights in the group (as a member with detail and summary flags), or null.
	 */
	public GroupMember getPermission(Context context, String groupId) {
		JSONObject reply = post(context, "group/permission", groupData(groupId));
		try {
			// The GroupMember constructor reads the reply itself and can throw JSONException,
			// which is mapped to -1 below.
			return reply == null ? null : new GroupMember(reply);
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The group with its members, or null.
	 */
	public AccountGroupData getGroupDetail(Context context, String groupId) {
		JSONObject reply = post(context, "group/detail", groupData(groupId));
		try {
			// The group sits under the reply's "group" key; if that key is missing, the reply
			// counts as unreadable.
			return reply == null ? null : new AccountGroupData(reply.getJSONObject("group"));
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces the group's members (owner only).
	 */
	public boolean updateMembers(Context context, String groupId, List<GroupMember> members) {
		JSONObject postData = groupData(groupId);
		try {
			// Each member is written by its own toJson, so the rows carry whatever fields
			// GroupMember produces.
			postData.put("members", toJson(members));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post(context, "group/updateMembers", postData) != null;
	}

	public boolean renameGroup(Context context, String groupId, String name) {
		JSONObject postData = groupData(groupId);
		try {
			postData.put("group_name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post(context, "group/rename", postData) != null;
	}

	/**
	 * Deletes all entries of the group (owner only).
	 */
	public boolean clearGroupRecords(Context context, String groupId) {
		return post(context, "group/clearRecords", groupData(groupId)) != null;
	}

	public boolean leaveGroup(Context context, String groupId) {
		return post(context, "group/leave", groupData(groupId)) != null;
	}

	public boolean dissolveGroup(Context context, String groupId) {
		return post(context, "group/dissolve", groupData(groupId)) != null;
	}

	/**
	 * One page of the group's entries, each as a line of text, or null.
	 */
	public ArrayList<String> getGroupHistory(Context context, String groupId, int page) {
		JSONObject postData = groupData(groupId);
		try {
			postData.put("page_no", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject reply = post(context, "group/history", postData);
		if (reply == null) {
			return null;
		}
		ArrayList<String> records = new ArrayList<String>();
		// optJSONArray and optString do not throw: a missing "records" key gives an empty list,
		// and a non-string row gives its string form.
		JSONArray array = reply.optJSONArray("records");
		for (int i = 0; array != null && i < array.length(); i++) {
			records.add(array.optString(i));
		}
		return records;
	}

	/**
	 * Base body for every group call. Callers add their own fields to the object it returns, so
	 * each call needs a fresh one.
	 */
	private static JSONObject groupData(String groupId) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("group_id", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postData;
	}

	private static JSONArray toJson(List<? extends GroupMember> members) throws JSONException {
		JSONArray array = new JSONArray();
		for (GroupMember member : members) {
			array.put(member.toJson());
		}
		return array;
	}

	/**
	 * Posts the data with the signed-in user's name, token and app id; returns the reply when its
	 * errcode is 0, else null with the error code set.
	 */
	private JSONObject post(Context context, String path, JSONObject postData) {
		// A null result from ConnUtils.doSignedPost is reported as network error -2.
		String result = ConnUtils.doSignedPost(context, BASE_URL + path, postData);
		// The raw reply is logged under TAG for every path.
		Log.d(TAG, path + " result:" + result);
		if (result == null) {
			mErrorCode = -2;
			return null;
		}
		try {
			JSONObject reply = new JSONObject(result);
			// A reply with no integer errcode throws here and is counted as unreadable (-1).
			mErrorCode = reply.getInt("errcode");
			if (mErrorCode == 0) {
				return reply;
			}
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}
		return null;
	}
}
