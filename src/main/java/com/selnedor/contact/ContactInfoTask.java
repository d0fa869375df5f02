/*
 * Makes one server lookup in doInBackground and reports the outcome two ways: the Integer code
 * goes to the task's result handling, and the EaseUser is stored for getContact. mContact stays
 * null when the client returns no list, so read getContact only after the task has finished, and
 * check the code first.
 */
package com.selnedor.contact;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.cyrorel.assistant.api.FeedbackClient;
import com.cyrorel.assistant.server.ServerBaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Looks up one user by IM id on the server. The Integer result is the server code (0 found), and
 * getContact holds the user afterwards.
 */
public class ContactInfoTask extends ServerBaseAsyncTask<String, Void, Integer> {

	private EaseUser mContact;

	public ContactInfoTask(Context context) {
		super(context);
	}

	/**
	 * Only params[0] is used.
	 */
	protected Integer doInBackground(String... params) {
		FeedbackClient client = new FeedbackClient(mContext);
		ArrayList<EaseUser> users = client.getUsers(Arrays.asList(params[0]));
		if (users != null) {
			mContact = users.get(0);
		}
		return client.getResultCode();
	}

	public EaseUser getContact() {
		return mContact;
	}
}
