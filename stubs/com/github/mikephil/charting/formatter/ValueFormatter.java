// Stand-in for the MPAndroidChart interface com.github.mikephil.charting.formatter.ValueFormatter.
package com.github.mikephil.charting.formatter;

/** Turns a chart value into the text shown for it. */
public interface ValueFormatter {

	String getFormattedValue(float value);
}
