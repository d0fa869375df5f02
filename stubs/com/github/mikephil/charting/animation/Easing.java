// Stand-in for the MPAndroidChart class com.github.mikephil.charting.animation.Easing.
package com.github.mikephil.charting.animation;

public class Easing {

	/** The pace of a chart animation. */
	public enum EasingOption {
		/**
		 * Only this option exists here; MPAndroidChart defines many more, such as linear and the
		 * other easing curves.
		 */
		EaseInOutQuad
	}
}
