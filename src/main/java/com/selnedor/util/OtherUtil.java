/*
 * Stateless helpers; the String overload of getAmountString parses and then uses the double one.
 */
package com.selnedor.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount text and screen size helpers.
 */
public class OtherUtil {

	/**
	 * Two decimals, no grouping, so the text parses back with Double.parseDouble. Example:
	 * 1500.0 gives "1500.00".
	 */
	public static String getAmountString(double amount) {
		// Locale.US symbols keep the decimal point a dot in locales that use a comma.
		return new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US)).format(amount);
	}

	/**
	 * Amount given as text (e.g. a SUM read from the database); empty or unreadable text counts as 0.
	 */
	public static String getAmountString(String amount) {
		double value = 0;
		try {
			// Null and unreadable text both throw and are caught, so "abc" gives "0.00" and "12.5"
			// gives "12.50".
			value = Double.parseDouble(amount);
		} catch (Exception e) {
			value = 0;
		}
		return getAmountString(value);
	}

	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width for the current orientation.
		return dm.widthPixels;
	}
}
