/*
 * List click handler of UserSetCountryActivity.
 */
package com.selnedor.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the tapped country as the pending choice of UserSetCountryActivity and shows it; nothing
 * is kept until save is pressed.
 */
class CountryItemClickHandler implements AdapterView.OnItemClickListener {

	private final UserSetCountryActivity activity;

	CountryItemClickHandler(UserSetCountryActivity activity) {
		this.activity = activity;
		// Made once the screen has read its "country" extra; save compares against it.
		activity.originalCountry = activity.country;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast needs an adapter of Strings. Each tap overwrites country, while originalCountry
		// keeps the value captured in the constructor.
		activity.country = (String) parent.getItemAtPosition(position);
		// The pending choice is shown in provinceText until the user saves.
		activity.provinceText.setText(activity.country);
	}
}
