/*
 * Handler for the success dialog of UserSetCountryActivity.
 */
package com.selnedor.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of UserSetCountryActivity's success dialog: returns the chosen country as the "country"
 * extra.
 */
class ConfirmClickHandler implements DialogInterface.OnClickListener {

	private final UserSetCountryActivity activity;

	ConfirmClickHandler(UserSetCountryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// Reads the activity's country field at tap time, which holds the value
		// CountryItemClickHandler last stored.
		intent.putExtra("country", activity.country);
		// setResult comes before finishActivity, so the caller receives RESULT_OK with the extra.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finishActivity();
	}
}
