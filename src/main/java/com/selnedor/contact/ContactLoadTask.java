/*
 * Makes the same server lookup as ContactInfoTask, but also puts the found user into
 * ContactManager's memory cache from the background thread. cacheUser is synchronized, so that
 * write is ordered with reads from the UI thread. The result type is Object, but the value
 * returned is always the client's Integer code.
 */
package com.selnedor.contact;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.cyrorel.assistant.api.FeedbackClient;
import com.cyrorel.assistant.server.ServerBaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads one user by IM id from the server into ContactManager's cache, so that lists drawn again
 * afterwards find the name. The result is the server code as an Integer (0 loaded); getContact
 * holds the user.
 */
public class ContactLoadTask extends ServerBaseAsyncTask<String, Void, Object> {

	private EaseUser mContact;

	public ContactLoadTask(Context context) {
		super(context);
	}

	/**
	 * Only params[0] is used.
	 */
	protected Object doInBackground(String... params) {
		FeedbackClient client = new FeedbackClient(mContext);
		ArrayList<EaseUser> users = client.getUsers(Arrays.asList(params[0]));
		if (users != null) {
			mContact = users.get(0);
			ContactManager.getInstance().cacheUser(mContext, mContact);
		}
		return client.getResultCode();
	}

	public EaseUser getContact() {
		return mContact;
	}
}
