// Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

	/**
	 * MPAndroidChart also has TOP and other positions.
	 */
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition mPosition;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}
}
