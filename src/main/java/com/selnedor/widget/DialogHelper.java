/*
 * Builds and shows a fresh alert from the held context on each call; nothing is kept after
 * showing.
 */
package com.selnedor.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Small message dialogs.
 */
public class DialogHelper {

	private Context mContext;

	public DialogHelper(Context context) {
		mContext = context;
	}

	/**
	 * Shows the message with a single OK button.
	 */
	public void simpleInfoDialog(String message) {
		// A null listener on OK just lets the dialog dismiss itself.
		new AlertDialog.Builder(mContext)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
