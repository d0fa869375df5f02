// Stand-in for the MPAndroidChart class com.github.mikephil.charting.utils.ViewPortHandler: holds
// the zoom and pan matrix of a chart.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

	private final Matrix mMatrixTouch = new Matrix();

	/** Takes the new zoom and pan matrix and, if asked, redraws the chart. */
	public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
		// Unlike MPAndroidChart, the matrix is not clamped to the content bounds.
		mMatrixTouch.set(newMatrix);
		if (invalidate) {
			chart.invalidate();
		}
		return newMatrix;
	}

	public Matrix getMatrixTouch() {
		return mMatrixTouch;
	}
}
