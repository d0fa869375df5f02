/*
 * Handles two broadcasts. A cancel-snooze tap clears that alarm's snooze and schedules the next
 * alert. A due alarm is rebuilt from raw parcel bytes, a CPU wake lock is taken, any snooze is
 * cleared and the stored alarm is updated by repeat type; then AlarmService and the full-screen
 * alert start with the alarm attached. Any other action is ignored.
 */
package com.selnedor.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

/**
 * Receives the due alarm from AlarmManager: reschedules or switches it off, then starts the
 * ringing service and the alert screen. Also takes the "cancel snooze" tap of the snooze
 * notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Checked before the alert action, so the snooze notification's tap never leads to
		// ringing; setNextAlert runs even when the alarm extra is missing.
		if (Alarms.CANCEL_SNOOZE.equals(action)) {
			Alarm alarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
			if (alarm != null) {
				Alarms.disableSnoozeAlert(context, alarm.id);
			}
			Alarms.setNextAlert(context);
			return;
		}
		if (!Alarms.ALARM_ALERT_ACTION.equals(action)) {
			return;
		}

		// Alarms.enableAlert marshals the alarm into a byte array.
		Alarm alarm = null;
		byte[] data = intent.getByteArrayExtra(Alarms.ALARM_RAW_DATA);
		if (data != null) {
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			// unmarshall leaves the read position at the end of the data, so it is reset to 0
			// before CREATOR reads the fields; the parcel is recycled once the alarm is built.
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
			in.recycle();
		}
		// Without an alarm nothing rings, but the next alert is still scheduled.
		if (alarm == null) {
			LogAlarm.v("AlarmReceiver failed to parse the alarm from the intent");
			Alarms.setNextAlert(context);
			return;
		}
		LogAlarm.v("AlarmReceiver id " + alarm.id + " label " + alarm.label);

		// Held from here so the device does not sleep before the service and the alert screen are
		// started.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);

		// A snooze that led here has now rung.
		Alarms.disableSnoozeAlert(context, alarm.id);
		// Repeat types 1 to 4 only need the next alert rescheduled.
		if (alarm.repeatType == 0 || alarm.repeatType == 6) {
			// Once and countdown alarms are done.
			Alarms.enableAlarm(context, alarm.id, false);
		} else if (alarm.repeatType == 5) {
			// Stores now + interval as the next time.
			Alarms.enableAlarm(context, alarm.id, true);
		} else {
			Alarms.setNextAlert(context);
		}

		Intent playAlarm = new Intent(Alarms.ALARM_ALERT_ACTION);
		playAlarm.setClass(context, AlarmService.class);
		playAlarm.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		context.startService(playAlarm);

		Intent alert = new Intent(context, AlarmAlertFullScreen.class);
		alert.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
		alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(alert);
	}
}
