// Stand-in for the MPAndroidChart class com.github.mikephil.charting.data.ChartData: the x labels
// and the data set of a chart, with how their values are shown.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

	private final List<String> mXVals;
	private final T mDataSet;
	private boolean mDrawValues = true;
	private ValueFormatter mValueFormatter;

	public ChartData(List<String> xVals, T dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public T getDataSet() {
		return mDataSet;
	}

	/** Sets the value text size of the data set. */
	public void setValueTextSize(float size) {
		mDataSet.setValueTextSize(size);
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	/**
	 * Kept on the data only; MPAndroidChart hands the formatter to every data set.
	 */
	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}
}
