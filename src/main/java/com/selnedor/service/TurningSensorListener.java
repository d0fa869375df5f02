/*
 * Reads z truncated to int and keeps the last reading beyond ±FLIP in service.lastValue; a
 * face-down reading after a face-up one dismisses the alarm and stops the service.
 */
package com.selnedor.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Dismisses the ringing alarm when the phone is turned face down: the z value of the gravity (or
 * acceleration) sensor goes from face up (above +FLIP) to face down (below -FLIP).
 */
class TurningSensorListener implements SensorEventListener {
	private static final int FLIP = 5;
	private final TurningService service;

	TurningSensorListener(TurningService service) {
		this.service = service;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The cast truncates, so 5.9 becomes 5 and does not count as beyond FLIP.
		int z = (int) event.values[2];
		if (service.lastValue > FLIP && z < -FLIP) {
			service.dismissAlarm(false);
			service.stopSelf();
		}
		// Readings from -5 to 5, such as the phone on its edge, leave lastValue alone, so up,
		// edge, down still dismisses.
		if (z > FLIP || z < -FLIP) {
			service.lastValue = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
