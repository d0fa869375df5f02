/*
 * An AsyncTask that reads contacts through ContactsHelper on a background thread, then fills the
 * caller's list on the UI thread and notifies the optional callback. The context passed to the
 * constructor is not used.
 */
package com.selnedor.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Reads the phone book (ContactsHelper) off the UI thread, then fills the given list and tells
 * the callback.
 */
public class LoadContactsTask extends AsyncTask<Void, Void, List<EaseUser>> {

	public interface LoadContactsCallback {
		void onContactsLoaded();
	}

	/**
	 * The list belongs to the caller and is changed only on the UI thread, in onPostExecute.
	 */
	private final List<EaseUser> target;
	private LoadContactsCallback callback;

	/**
	 * The phone book is read with the context given to ContactsHelper.prepare.
	 */
	public LoadContactsTask(Context context, List<EaseUser> target) {
		this.target = target;
	}

	/**
	 * Must be set before execute for the callback to be notified.
	 */
	public void setCallback(LoadContactsCallback callback) {
		this.callback = callback;
	}

	@Override
	protected List<EaseUser> doInBackground(Void... params) {
		// If ContactsHelper already holds a list, that cached list is returned and the phone book
		// is not read again.
		return ContactsHelper.getContacts();
	}

	@Override
	protected void onPostExecute(List<EaseUser> contacts) {
		// The list is cleared first, so a second run replaces its contents instead of adding to
		// them.
		target.clear();
		target.addAll(contacts);
		if (callback != null) {
			callback.onContactsLoaded();
		}
	}
}
