// Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.DataSet: the entries of
// one series with its label, colours and value text size.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mYVals;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mValueTextSize;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setColors(int[] colors) {
		List<Integer> list = new ArrayList<Integer>();
		for (int color : colors) {
			list.add(color);
		}
		mColors = list;
	}

	/**
	 * Stored as given; MPAndroidChart converts this size from dp to pixels.
	 */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}
}
