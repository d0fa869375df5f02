// Stand-in for the MPAndroidChart view com.github.mikephil.charting.charts.BarChart: keeps its
// data and settings, draws nothing more than a plain view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisRight = new YAxis();
	/**
	 * These settings are only stored and never read here, while MPAndroidChart applies them when
	 * it lays out, draws and handles touches.
	 */
	private boolean mDrawBorders;
	private boolean mDrawGridBackground;
	private int mGridBackgroundColor;
	private boolean mDragEnabled;
	private boolean mScaleEnabled;
	private boolean mPinchZoom;
	private boolean mDrawBarShadow;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		mGridBackgroundColor = color;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}
}
