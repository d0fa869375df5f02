// Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.Legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	/**
	 * Only one form and one position exist here; MPAndroidChart defines several of each.
	 */
	public enum LegendForm {
		CIRCLE
	}

	public enum LegendPosition {
		BELOW_CHART_CENTER
	}

	private LegendForm mForm;
	private float mFormSize;
	private LegendPosition mPosition;
	private float mXEntrySpace;
	private float mYEntrySpace;

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public void setFormSize(float size) {
		mFormSize = size;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}
}
