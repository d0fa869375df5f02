/*
 * Converts between AlarmInfo and Alarm and saves through Alarms. fill calls info.init() and then
 * copies the schedule fields; toInfo copies them back and then calls init(). saveAlarm updates the
 * row found by id, or falls back to schedule, which inserts and writes the new row id back into
 * info.
 */
package com.selnedor.reminder;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stores v2 reminders (AlarmInfo) as rows of the alarms table and schedules them through Alarms,
 * so they ring like reminders made anywhere else.
 */
public class ReminderScheduler {

	/**
	 * Inserts the reminder, or updates its row when it already has one, and schedules it.
	 * Returns the next time it rings.
	 */
	public static long saveAlarm(Context context, AlarmInfo info) {
		// An id of -1, or an id with no stored row, both lead to an insert rather than an update.
		Alarm alarm = info.id == -1 ? null : Alarms.getAlarm(context.getContentResolver(), info.id);
		if (alarm == null) {
			return schedule(context, info);
		}
		fill(alarm, info);
		// The next ring time is recomputed before setAlarm, so the update does not keep the old
		// stored time.
		alarm.time = Alarms.caculateTimeForEnable(alarm);
		return Alarms.setAlarm(context, alarm);
	}

	/** Stores the reminder as a new alarm and schedules it. Returns the next time it rings. */
	public static long schedule(Context context, AlarmInfo info) {
		Alarm alarm = new Alarm();
		fill(alarm, info);
		long time = Alarms.addAlarm(context, alarm);
		// The id the alarm has after addAlarm is copied back, so a later saveAlarm with the same
		// info updates this row.
		info.id = alarm.id;
		return time;
	}

	static Alarm toAlarm(AlarmInfo info) {
		Alarm alarm = new Alarm();
		alarm.id = info.id;
		fill(alarm, info);
		return alarm;
	}

	public static AlarmInfo toInfo(Alarm alarm) {
		AlarmInfo info = new AlarmInfo();
		info.id = alarm.id;
		info.repeatType = alarm.repeatType;
		info.year = alarm.year;
		info.month = alarm.month;
		info.day = alarm.day;
		info.hour = alarm.hour;
		info.minutes = alarm.minutes;
		info.second = alarm.second;
		info.repeatTimes = alarm.repeatTimes;
		info.interval = alarm.interval;
		info.daysOfWeek.set(alarm.daysOfWeek);
		info.label = alarm.label;
		info.from = alarm.fromContact;
		info.toChatUser = alarm.to;
		info.init();
		return info;
	}

	private static void fill(Alarm alarm, AlarmInfo info) {
		info.init();
		alarm.repeatType = info.repeatType;
		alarm.year = info.year;
		alarm.month = info.month;
		alarm.day = info.day;
		alarm.hour = info.hour;
		alarm.minutes = info.minutes;
		alarm.second = info.second;
		alarm.repeatTimes = info.repeatTimes;
		alarm.interval = info.interval;
		alarm.daysOfWeek.set(info.daysOfWeek);
		alarm.label = info.label;
		alarm.fromContact = info.from;
		// The recipient is toChatUser when that is non-empty, otherwise chatTarget; toInfo writes
		// alarm.to back only into toChatUser.
		alarm.to = !TextUtils.isEmpty(info.toChatUser) ? info.toChatUser : info.chatTarget;
	}
}
