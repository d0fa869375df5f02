/*
 * Watches one motion sensor while running and offers dismissAlarm, which cancels the held alarm's
 * notification, stops the alarm alert service and broadcasts a dismiss action. onCreate picks the
 * accelerometer on models whose name starts with "H30-T" and the gravity sensor on every other
 * model. It registers a TurningSensorListener built with this service, or stops itself when no
 * such sensor exists, and onDestroy unregisters that listener. The alarm arrives in the intent
 * passed to onBind and sits in a static field, so every instance of the service sees the last
 * bound value.
 */
package com.selnedor.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selnedor.reminder.AlarmInfo;

import java.util.List;

public class TurningService extends Service {

	private final static String TAG = "TurningService====";
	private SensorManager sensorManager;
	private SensorEventListener sensorListener;
	/**
	 * Static and set only in onBind, so it stays null until a bind happens; dismissAlarm checks
	 * for null before cancelling the notification.
	 */
	private static AlarmInfo alarm;
	private AudioManager audioManager;
	int lastValue;

	@Override
	public IBinder onBind(Intent arg0) {
		
		alarm = arg0.getParcelableExtra("com.selnedor.intent.extra.alarm");
		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "TurningService is start");
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		lastValue = 0;

		sensorListener = new TurningSensorListener(this);
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

		// With a null or empty sensor list nothing is registered and stopSelf is not reached, so
		// the service keeps running without a listener.
		if (sensorList != null && sensorList.size() > 0) {
			Sensor tmp = null;
			for (Sensor sensor : sensorList) {
				int t = sensor.getType();

				Log.d(TAG, "sensor type:" + String.valueOf(t));

				String MobileType = Build.MODEL;

				Log.v(TAG, "MobileType:" + MobileType);

				// The model test runs for every sensor, and the break keeps the first sensor of
				// the wanted type, so later sensors of that type are ignored.
				if(MobileType.startsWith("H30-T")){
					
					if (t == Sensor.TYPE_ACCELEROMETER) {
						tmp = sensor;
						break;
					}
					
				}
				else{
					
					if (t == Sensor.TYPE_GRAVITY) {
						tmp = sensor;
						break;
					}
				}
				
			}
			if(tmp!=null){
				sensorManager.registerListener(sensorListener, tmp,
						   SensorManager.SENSOR_DELAY_NORMAL);
			}else{
				stopSelf();
				Log.d(TAG, "sensor is null");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * Dismiss the alarm.
	 */
	final void dismissAlarm(boolean killself) {

		// All the work runs only when killself is false; a true argument returns without doing
		// anything.
		if (!killself) {

				NotificationManager nm = getNotificationManager();
				if(alarm !=null){
					// The notification id is the alarm id narrowed to int, so it must match the id
					// the notification was posted with.
					nm.cancel((int)alarm.id);
				}
				

				String ALARM_ALERT_ACTION = "com.selnedor.alarmclock.ALARM_ALERT";
				Intent alarmAlert = new Intent();
				alarmAlert.setAction(ALARM_ALERT_ACTION);
				// Action plus package makes the intent resolve to the alert service inside this
				// app, which lets stopService find it.
				alarmAlert.setPackage(getPackageName());

				stopService(alarmAlert);
			
			// Broadcast that the alarm has been dismissed.
			final String ALARM_DISMISS_ACTION = "com.selnedor.alarmclock.ALARM_DISMISS";
			Intent dismiss = new Intent();
			dismiss.setAction(ALARM_DISMISS_ACTION);
			sendBroadcast(dismiss);

			
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
}
