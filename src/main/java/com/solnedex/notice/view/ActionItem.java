/*
 * Holds an id fixed at construction and a title that can be changed later.
 */
package com.solnedex.notice.view;

/**
 * One entry of a {@link QuickAction} popup: the id handed to the click listener and the title shown.
 */
public class ActionItem {
	private int mActionId;
	private String mTitle;

	public ActionItem(int actionId, String title) {
		mActionId = actionId;
		mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Only the title is mutable; the id stays as given.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
}
