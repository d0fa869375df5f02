/*
 * Static helpers that switch a header or footer between its arrow state and its progress state.
 * showPull builds on showIdle and only adds the arrow's rotation, so callers can call these in any
 * order as a pull moves.
 */
package com.selnedor.widget.SuperSwipeRefresh;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the state of a refresh header or load-more footer made of an arrow, a progress bar and a
 * text: idle or pulling (arrow, the text given) and working (progress bar, the text given).
 */
public class RefreshHelper {

	public static void showIdle(ProgressBar progress, ImageView arrow, TextView text, String message) {
		progress.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		text.setText(message);
	}

	/**
	 * The arrow points down until letting go would start, then up.
	 */
	public static void showPull(ProgressBar progress, ImageView arrow, TextView text, boolean enable,
			String message) {
		// Resets visibility first, so going straight from the working state to a pull also hides
		// the progress bar.
		showIdle(progress, arrow, text, message);
		arrow.setRotation(enable ? 180 : 0);
	}

	public static void showWorking(ProgressBar progress, ImageView arrow, TextView text, String message) {
		arrow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		text.setText(message);
	}
}
