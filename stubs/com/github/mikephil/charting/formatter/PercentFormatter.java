// Stand-in for the MPAndroidChart class com.github.mikephil.charting.formatter.PercentFormatter.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Shows a value as a percentage with one decimal. */
public class PercentFormatter implements ValueFormatter {

	/**
	 * No grouping separators, unlike the library's pattern: 1234.5 gives "1234.5 %".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
