// Stand-in for the MPAndroidChart view com.github.mikephil.charting.charts.PieChart: keeps its
// data and settings, draws nothing more than a plain view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

	private float mHoleRadius;
	private float mTransparentCircleRadius;
	private boolean mDrawCenterText;
	private boolean mDrawHole;
	private boolean mDrawSliceText;
	private float mRotationAngle;
	private boolean mRotationEnabled;
	private boolean mUsePercentValues;
	private String mCenterText;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/**
	 * Only stored: nothing here turns values into percentages, as MPAndroidChart does when this is
	 * on.
	 */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}
}
