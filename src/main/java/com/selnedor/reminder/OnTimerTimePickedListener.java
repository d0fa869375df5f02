/*
 * Callback for a timer picker: chosen hours, minutes and seconds, or cancellation.
 */
package com.selnedor.reminder;

public interface OnTimerTimePickedListener {
	void onTimePicked(int hour, int minuted, int seconds);
	void onCancelled();
}
