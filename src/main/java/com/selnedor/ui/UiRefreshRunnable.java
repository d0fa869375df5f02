/*
 * Refresh step for the contact list of ForwardRecordActivity.
 */
package com.selnedor.ui;

/**
 * Reloads the forward contact list and redraws it.
 */
class UiRefreshRunnable implements Runnable {
	private final ForwardRecordActivity activity;

	UiRefreshRunnable(ForwardRecordActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The data is reloaded before notifyDataSetChanged, so the adapter redraws the new list.
		activity.loadContacts();
		activity.contactAdapter.notifyDataSetChanged();
	}
}
