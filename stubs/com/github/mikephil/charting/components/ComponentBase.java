// Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.ComponentBase,
// the settings shared by legend and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	private boolean mEnabled = true;
	private float mTextSize;
	private int mTextColor;
	private float mYOffset;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/**
	 * Kept as given; MPAndroidChart clamps the size to 6..24 and converts it from dp to pixels.
	 */
	public void setTextSize(float size) {
		mTextSize = size;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setYOffset(float offset) {
		mYOffset = offset;
	}
}
