/*
 * Wraps three signed server calls on top of SignedJsonClient.post: a user look-up by mobile
 * number, a look-up by a list of IM accounts, and sending feedback. post sends each request and
 * sets the shared code and message. The two look-ups pass the reply to readUsers, which turns its
 * "userinfo" array into EaseUser objects and can lower a successful code to -5 when that array is
 * empty. Each call overwrites the last call's code, so a caller reads getLastCode or
 * getResultMessage right after the call it cares about.
 */
package com.cyrorel.assistant.api;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.cyrorel.assistant.util.SignedJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls of the v2 screens: user look-ups (as EaseUser) and feedback. Each call leaves its
 * code for getResultCode/getLastCode: 0 done, -5 no such user, -4 nothing to ask, -2 network
 * error, -1 refused or unreadable reply (getResultMessage says why).
 */
public class FeedbackClient extends SignedJsonClient {
	private static final String BASE_URL = "http://server.example:9013/api/";

	public FeedbackClient(Context context) {
		super(context, BASE_URL);
	}

	public int getLastCode() {
		return mResultCode;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	/**
	 * The registered user with this mobile number, or null.
	 */
	public EaseUser getUserByMobile(String mobile) {
		// A null or empty number is answered here with -4 and no request, so the message from an
		// earlier call is left in place.
		if (TextUtils.isEmpty(mobile)) {
			mResultCode = -4;
			return null;
		}
		JSONObject postData = new JSONObject();
		try {
			postData.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<EaseUser> users = readUsers(post("user/getUserInfo", postData));
		// readUsers gives null for an empty array, so a non-null list holds at least one row; when
		// the server sends several, only the first is kept.
		return users == null ? null : users.get(0);
	}

	/**
	 * The users with these IM accounts, or null when the server knows none of them.
	 */
	public ArrayList<EaseUser> getUsers(List<String> imAccounts) {
		if (imAccounts == null || imAccounts.size() == 0) {
			mResultCode = -4;
			return null;
		}
		JSONObject postData = new JSONObject();
		try {
			// The accounts go out as one comma-joined string, e.g. ["a","b"] becomes "a,b".
			postData.put("im_account", TextUtils.join(",", imAccounts));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return readUsers(post("user/InfoByImAccount", postData));
	}

	public void submitFeedback(String content) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is dropped, so the outcome is visible only through getLastCode and
		// getResultMessage.
		post("feedback/addFeedback", postData);
	}

	/**
	 * The "userinfo" rows of a successful reply; an empty list sets -5 and gives null.
	 */
	private ArrayList<EaseUser> readUsers(JSONObject reply) {
		// post has already set -2 or -1 and its message, and they are kept as they are.
		if (reply == null) {
			return null;
		}
		ArrayList<EaseUser> users = null;
		try {
			JSONArray array = reply.getJSONArray("userinfo");
			// The reply passed post's errcode check but has no rows, which means the server knows
			// none of the users asked for.
			if (array.length() == 0) {
				mResultCode = -5;
			} else {
				users = new ArrayList<EaseUser>();
				for (int i = 0; i < array.length(); i++) {
					users.add(new EaseUser(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			mResultCode = -1;
			e.printStackTrace();
		}
		return users;
	}
}
