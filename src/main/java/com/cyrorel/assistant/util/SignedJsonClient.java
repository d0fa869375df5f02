/*
 * Base of the signed JSON clients. It holds the context, the base URL and one pair of result code
 * and message, which every post resets and then fills in. Subclasses build a body and call post
 * with a path relative to the base URL. They treat a null reply as failure and read the code and
 * message afterwards.
 */
package com.cyrorel.assistant.util;

import android.content.Context;
import android.util.Log;

import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed JSON calls that FeedbackClient and ContactDbHelper share. Each call leaves its code
 * (0 done, -2 network error, -1 refused or unreadable reply) and the reason for the caller.
 */
public class SignedJsonClient {
	protected final Context mContext;
	private final String mBaseUrl;
	protected int mResultCode;
	protected String mResultMessage;

	protected SignedJsonClient(Context context, String baseUrl) {
		mContext = context;
		mBaseUrl = baseUrl;
	}

	public int getResultCode() {
		return mResultCode;
	}

	/**
	 * Posts the data with the signed-in user's name, token and app id; returns the reply when its
	 * errcode is 0, else null with the code and message set.
	 */
	protected JSONObject post(String path, JSONObject postData) {
		// Starting from -1 with no message means any path that does not reach errcode 0 leaves -1,
		// unless that path sets another code.
		mResultCode = -1;
		mResultMessage = null;
		String result = ConnUtils.doSignedPost(mContext, mBaseUrl + path, postData);
		Log.d(getClass().getSimpleName(), path + " result:" + result);
		if (result == null) {
			mResultCode = -2;
			mResultMessage = mContext.getString(R.string.Network_error);
			return null;
		}
		try {
			JSONObject reply = new JSONObject(result);
			int error = reply.getInt("errcode");
			if (error == 0) {
				mResultCode = 0;
				return reply;
			}
			// ContactServer.errorInfo maps the server's errcode to a string resource, while the
			// code itself stays -1.
			mResultMessage = mContext.getString(ContactServer.errorInfo(error));
		} catch (JSONException e) {
			// Unparseable text or a missing errcode gets the generic unknown_error text.
			mResultMessage = mContext.getString(R.string.unknown_error);
			e.printStackTrace();
		}
		return null;
	}
}
