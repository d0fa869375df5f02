// Stand-in for the MPAndroidChart class com.github.mikephil.charting.utils.ColorTemplate.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * These colours differ from MPAndroidChart's own JOYFUL_COLORS.
 */
public class ColorTemplate {

	/** A bright palette for data sets. */
	public static final int[] JOYFUL_COLORS = {
			Color.rgb(239, 83, 80), Color.rgb(255, 167, 38), Color.rgb(255, 238, 88),
			Color.rgb(102, 187, 106), Color.rgb(66, 165, 245)
	};
}
