/*
 * Forwards UserSetCountryActivity's title-bar taps. Back always closes the screen. Save shows the
 * success dialog only for a non-empty country that differs from originalCountry; otherwise it
 * closes the screen.
 */
package com.selnedor.user;

import com.selnedor.widget.TitleBarEventListener;

/**
 * Title bar of UserSetCountryActivity: back closes the screen, save confirms a changed country.
 */
class TitleBarEventHandler implements TitleBarEventListener {

	private final UserSetCountryActivity activity;

	TitleBarEventHandler(UserSetCountryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackImgBtn() {
		activity.finishActivity();
	}

	@Override
	public void onSaveBtn() {
		String country = activity.country;
		if (country == null || country.isEmpty() || country.equals(activity.originalCountry)) {
			activity.finishActivity();
		} else {
			activity.showSuccessDialog();
		}
	}
}
