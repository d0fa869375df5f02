// Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.BarEntry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
