/*
 * Passed to LoadContactsTask as its callback, so the multi-contact picker builds its views only
 * after the loaded contacts are in its list.
 */
package com.selnedor.ui;

/**
 * Builds the multi picker's views once the phone book is loaded.
 */
class ContactsLoadListener implements LoadContactsTask.LoadContactsCallback {
	private final PickMultiPhoneContactsActivity activity;

	ContactsLoadListener(PickMultiPhoneContactsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs from onPostExecute on the UI thread, after the task's target list has been refilled.
	 */
	public void onContactsLoaded() {
		activity.initViews();
	}
}
