/*
 * Manages reminder alarms stored through a content provider: it inserts, updates, enables and
 * deletes rows, and queues a SyncData record for inserts, updates and deletes of rows that carry a
 * remote id. Each repeat type has its own next-fire calculation in calculateAlarm and its helpers,
 * all measured from the current clock. setNextAlert is the common tail of most writes: it merges
 * snoozed ids from shared preferences with enabled rows, disables those already passed, schedules
 * the earliest through AlarmManager with the alarm marshalled into the intent, and refreshes one
 * ongoing notification. Snooze state lives in shared preferences as a set of ids plus one time per
 * id.
 */
package com.selnedor.reminder;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.cyrorel.assistant.R;
import com.selnedor.data.RsSQLiteHelper;
import com.selnedor.data.SyncData;
import com.selnedor.debug.BkLog;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.User;
import com.selnedor.util.ApiUtils;
import com.selnedor.util.DeviceUtil;
import com.selnedor.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class Alarms {
    private static final String TAG = "Alarms";
    static final int INVALID_ALARM_ID = -1;
    static final String TIME_SEPARATOR = ":";
    static final String AMPM_SEPARATOR = " ";
    static final String DEFAULT_SNOOZE = "10";

    public static final String TABLE_NAME = "alarms";
    public static final String ALARM_ADDED = "com.selnedor.alarm_added";
    public static final String ALARM_KILLED = "com.selnedor.alarm_killed";
    public static final String ALARM_KILLED_TIMEOUT = "com.selnedor.alarm_killed_timeout";
    public static final String ALARM_ALERT_ACTION = "com.selnedor.alarmclock.ALARM_ALERT";
    public static final String ALARM_INTENT_EXTRA = "com.selnedor.intent.extra.alarm";
    /**
     * Extra key under which enableAlert stores the alarm as marshalled Parcel bytes rather than as
     * a Parcelable extra.
     */
    public static final String ALARM_RAW_DATA = "com.selnedor.intent.extra.alarm_raw";
    public static final String ALARM_DONE_ACTION = "com.selnedor.alarmclock.ALARM_DONE";
    public static final String ALARM_DISMISS_ACTION = "com.selnedor.alarmclock.ALARM_DISMISS";
    public static final String ALARM_SNOOZE_ACTION = "com.selnedor.alarmclock.ALARM_SNOOZE";
    public static final String CANCEL_SNOOZE = "com.selnedor.cancel_snooze";
    public static final String NEXT_ALARM_TIME_SET = "com.selnedor.alarmclock.NEXT_ALARM_TIME_SET";
    /**
     * Written to the alert column by createContentValues when an alarm has no alert set.
     */
    public static final String ALARM_ALERT_SILENT = "silent";

    /**
     * Name of the shared preferences file holding the snooze id set and the per-alarm snooze
     * times.
     */
    static final String PREFERENCES = "com.selnedor.AlarmClock";

    /**
     * Key of a string set of snoozed alarm ids, each stored as the decimal text of the id.
     */
    private static final String PREF_SNOOZE_IDS = "snooze_ids";
    /**
     * Prefix for per-alarm snooze time keys; the id text is appended, so alarm 12 uses
     * snooze_time12.
     */
    private static final String PREF_SNOOZE_TIME = "snooze_time";

    /**
     * Weekday plus time patterns used by formatDayAndTime, one with an am/pm marker and one in
     * 24-hour form.
     */
    private final static String DM12 = "E h:mm aa";
    private final static String DM24 = "E kk:mm";

    /**
     * Time-only patterns; formatTime picks M12 or M24 according to the device's 12/24-hour
     * setting.
     */
    final static String M12 = "hh:mm aa";

    final static String M24 = "kk:mm";

    /**
     * Fixed notification id for the next-alarm notification: 32767 * 2 + 1 = 65535.
     * setNotification posts and cancels under this id in both branches, while snooze notifications
     * are cancelled under each alarm's own id.
     */
    private static int alarm_id = Short.MAX_VALUE * 2 + 1;

    /**
     * System settings key under which saveNextAlarm writes a JSON array of the next alarm's time
     * and label, or an empty string.
     */
    private static final String DB_ID_ALARM_LABEL_TIME = "next_alarm_raw_data";

    /**
     * Inserts a new alarm for the current user and returns its next fire time. The time is
     * computed first so countdown and interval alarms start from now; the inserted row's id is
     * copied into alarm.id before the sync record is built, so the sync entry points at the new
     * row. setNextAlert runs last so the new alarm can become the scheduled alert.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        long time;
        // For repeatType 6 and 5 this is now plus the stored duration; all other types fall
        // through to calculateAlarm.
        alarm.time = caculateTimeForEnable(alarm);
        // The row keeps no type, so a type 1 alarm (fields are offsets from now) is stored as the
        // date and time those offsets give.
        if (alarm.type == 1 && alarm.repeatType == 0) {
            // Example: at 10:00 on the 5th with month 0, day 1 and hour 2, time is 12:00 on the
            // 6th, so the date fields become that absolute moment (month 1-based) and type becomes
            // 0, which calculateAlarmNoRepeat reads as a fixed date.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.time);
            alarm.year = c.get(Calendar.YEAR);
            alarm.month = c.get(Calendar.MONTH) + 1;
            alarm.day = c.get(Calendar.DAY_OF_MONTH);
            alarm.hour = c.get(Calendar.HOUR_OF_DAY);
            alarm.minutes = c.get(Calendar.MINUTE);
            alarm.second = c.get(Calendar.SECOND);
            alarm.type = 0;
        }
        // createContentValues recomputes alarm.time; after the conversion above a once-only alarm
        // goes through calculateAlarmNoRepeat. The account put on the next line replaces the one
        // createContentValues took from RemindApplication.
        ContentValues values = createContentValues(alarm);
        values.put("account", User.getUserID(context));
        Uri uri = context.getContentResolver().insert(
                         Alarm.Columns.CONTENT_URI, values);
        alarm.id = (int) ContentUris.parseId(uri);
        LogAlarm.v("addAlarm label:" + alarm.label);
        SyncData data = new SyncData();
        data.setRecord_id(alarm.id);
        data.setRecordType("reminder");
        data.setRemote_id(alarm.remoteId);
        data.setOperation("insert");
        SyncData.insert(context, null, data);
        // Returns a freshly computed time: recomputed from the current clock for most repeat
        // types, the stored alarm.time for countdowns.
        time = calculateAlarm(alarm);
        setNextAlert(context);
        return time;
    }

    /**
     * Deletes the row, clears any snooze for it and reschedules. An id of -1 means the alarm was
     * never stored, so the method returns without touching anything. A delete sync record is
     * queued only when remoteId is set (not -1); otherwise the row just disappears locally.
     */
    public static void deleteAlarm(Context context, Alarm alarmData) {
        Long alarmId = alarmData.id;
        LogAlarm.v("deleteAlarm id:" + alarmId);
        if (alarmId == -1) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Clearing the snooze first removes its notification and preference entries so they do not
        // outlive the row; a leftover id would still be read by calculateNextAlert, though
        // getAlarm would then return null and it would be skipped.
        disableSnoozeAlert(context, alarmId);
        Uri uri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId);
        contentResolver.delete(uri, "", null);
        if (alarmData.remoteId != -1) {
            SyncData data = new SyncData();
            data.setRecord_id(alarmData.id);
            data.setRecordType("reminder");
            data.setRemote_id(alarmData.remoteId);
            data.setOperation("delete");
            SyncData.insert(context, null, data);
        }
        setNextAlert(context);
    }

    /**
     * Looks up one alarm by _id and returns null when no row matches or when the query throws; the
     * exception is printed, not rethrown. The selection embeds the id with %d, so it is always
     * rendered as a number.
     */
    public static Alarm query(Context context, long alarmId) {
        Cursor cursor = null;
        Alarm ret = null;

        String where = String.format(" %s=%d",
                                     "_id", alarmId);

        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(Alarm.Columns.CONTENT_URI,
                              Alarm.Columns.ALARM_QUERY_COLUMNS, where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ret = new Alarm(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }


    /**
     * Writes the server's remote id and server time into the row straight through the SQLite
     * helper rather than the content provider, and queues no sync record. Returns the number of
     * updated rows, or -1 if the update threw.
     */
    public static int saveServerInfo(Context context, Alarm alarm) {
        int affectRow = -1;
        ContentValues cValues = new ContentValues();
        cValues.put("remoteid", alarm.remoteId);
        cValues.put("server_time", alarm.server_time);
        String where = "_id='" + alarm.id + "'";
        BkLog.d(TAG,"saveServerInfo AlarmData: remote id:" + alarm.remoteId + " " + alarm.server_time);
        BkLog.d(TAG,"saveServerInfo AlarmData" + where);
        try {
            SQLiteDatabase db = RsSQLiteHelper.getInstance(context).getWritableDatabase();
            affectRow = db.update(TABLE_NAME,
                                  cValues,
                                  where,
                                  null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return affectRow;
    }

    /**
     * Returns all alarms, enabled ones first and then most recently updated first. The caller owns
     * the cursor and must close it.
     */
    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        // Closes the provider's parenthesised selection to append an ORDER BY;
        // the trailing SQL comment swallows the rest of the generated clause.
        String where = "1=1" +
                       ")"  +
                       "  ORDER BY " +
                       "enabled" + " DESC," +
                       "updated" + " DESC" +
                       " -- (";
        return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
                                     where, null, null);
    }

    // Private method to get a more limited set of alarms from the database.
    private static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
        // Only rows with enabled=1; calculateNextAlert and disableExpiredAlarms both iterate this
        // cursor.
        return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
                                     "enabled=1", null, null);
    }


    /**
     * Builds the full column set for an insert or update and, as a side effect, overwrites
     * alarm.time with calculateAlarm's result, so callers read the fresh time from the alarm
     * afterwards. created is written only when non-zero, so an update does not overwrite a stored
     * creation time with 0; updated falls back to now when zero.
     */
    static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(Alarm.Columns.ALARM_QUERY_COLUMNS.length + 1);

        alarm.time = calculateAlarm(alarm);

        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("second", alarm.second);
        values.put("daysofweek", alarm.daysOfWeek.getCoded());
        values.put("alarmtime", alarm.time);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("vibrate", alarm.vibrate);
        values.put("message", alarm.label);
        values.put("alert",
                   alarm.alert == null ? ALARM_ALERT_SILENT : alarm.alert.toString());
        values.put("recordid", alarm.recordId);
        values.put("filename", alarm.fileName);
        values.put("year", alarm.year);
        values.put("month", alarm.month);
        values.put("day", alarm.day);
        values.put("repeattype", alarm.repeatType);
        values.put("repeattimes", alarm.repeatTimes);
        values.put("interval", alarm.interval);
        values.put("server_time", alarm.server_time);
        values.put("remoteid", alarm.remoteId);

        if(alarm.created != 0)
            values.put("created", alarm.created);
        values.put("from_contact", alarm.fromContact);
        values.put("to_contact", alarm.to);
        if(alarm.updated != 0)
            values.put("updated", alarm.updated);
        else
            values.put("updated", System.currentTimeMillis());

        // Account comes from the application singleton, so this needs the application instance to
        // exist.
        values.put("account", RemindApplication.getInstance().getUserID());

        return values;
    }


    /**
     * Reads one alarm through its item URI and returns null when the cursor is null or empty.
     * Unlike query, exceptions from the provider propagate to the caller.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, Long alarmId) {
        Cursor cursor = contentResolver.query(
                            ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
                            Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Saves every field of an existing alarm, queues an update sync record and reschedules.
     * updated is stamped first so createContentValues writes now; the returned value is the
     * alarm.time that createContentValues just recomputed.
     */
    public static long setAlarm(Context context, Alarm alarm) {
        LogAlarm.v("setAlarm label:" + alarm.label);
        alarm.updated = System.currentTimeMillis();
        alarm.log();
        ContentValues values = createContentValues(alarm);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values,
                        null, null);

        SyncData data = new SyncData();
        data.setRecord_id(alarm.id);
        data.setRecordType("reminder");
        data.setRemote_id(alarm.remoteId);
        data.setOperation("update");
        SyncData.insert(context, null, data);

        long timeInMillis = alarm.time;
        if (alarm.enabled) {
            // Disable the snooze alert if the alarm is enabled.
            disableSnoozeAlert(context, alarm.id);
        }
        // Rescheduling after the row update lets the edited time replace the previously scheduled
        // alert.
        setNextAlert(context);
        return timeInMillis;
    }

    /**
     * Updates only the to_contact column and queues an update sync record, returning the
     * provider's updated row count. No time field changes, so no rescheduling happens here.
     */
    public static long updateAlarmToInfo(Context context, Alarm alarm) {

        ContentValues values = new ContentValues();
        values.put("to_contact", alarm.to);
        ContentResolver resolver = context.getContentResolver();
        long ret = resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
                                   values, null, null);

        SyncData data = new SyncData();
        data.setRecord_id(alarm.id);
        data.setRecordType("reminder");
        data.setRemote_id(alarm.remoteId);
        data.setOperation("update");
        SyncData.insert(context, null, data);
        return ret;
    }

    /**
     * Loads the alarm by id, writes the enabled flag, then reschedules. A missing id makes
     * enableAlarmInternal return without writing, but setNextAlert still runs.
     */
    public static void enableAlarm(final Context context,
                                   final Long id, boolean enabled) {
        LogAlarm.v("enableAlarm enabled:" + enabled);
        enableAlarmInternal(context, id, enabled);
        setNextAlert(context);
    }

    private static void enableAlarmInternal(final Context context,
                                            final Long id, boolean enabled) {
        enableAlarmInternal(context, getAlarm(context.getContentResolver(), id), enabled);
    }

    /**
     * Writes enabled and updated only, with no sync record and no rescheduling; callers run
     * setNextAlert themselves. calculateNextAlert and disableExpiredAlarms call this to turn off
     * passed alarms while they walk the alarm list.
     */
    private static void enableAlarmInternal(final Context context,
                                            final Alarm alarm, boolean enabled) {
        if (alarm == null) {
            return;
        }
        Log.v(TAG, "enableAlarmInternal:" + enabled);
        LogAlarm.v("enableAlarmInternal:" + enabled+":"+alarm.label);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        values.put("updated", System.currentTimeMillis());

        // If we are enabling the alarm, calculate alarm time since the time
        // value in Alarm may be old.
        if (enabled) {
            long time = caculateTimeForEnable(alarm);
            values.put("alarmtime", time);
        } else {
            // Clear the snooze if the id matches.
            disableSnoozeAlert(context, alarm.id);
        }

        // Enabling stores a fresh alarmtime so a later read of the row does not see a time
        // computed before the alarm was switched off.
        resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
                        values, null, null);
    }

    // Countdown and interval alarms count from the current time.
    public static long caculateTimeForEnable(Alarm alarm) {
        long time = 0;
        // general count down alarm
        if (alarm.repeatType == 6) {
            time = System.currentTimeMillis() + TimeUtil.getMilliSecond(
                       alarm.hour, alarm.minutes, alarm.second);
        } else if (alarm.repeatType == 5) {
            // An interval under 60 * 1000 = 60000 ms leaves time at 0, so an interval alarm
            // shorter than a minute gets no start time.
            if (alarm.interval >= 60 * 1000) {
                time = System.currentTimeMillis() + alarm.interval;
            }
        } else {
            time = calculateAlarm(alarm);
        }
        return time;
    }

    /**
     * Finds the earliest future alarm among snoozed ids and enabled rows. Each candidate's time is
     * recomputed, then replaced by its snooze time if it is snoozed; any that lands before now is
     * disabled in the database as a side effect. Returns null when none remains, and on equal
     * times keeps the first seen in set order, since only a strictly smaller time replaces the
     * choice.
     */
    private static Alarm calculateNextAlert(final Context context) {
        Alarm alarm = null;
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(
                                      Alarms.PREFERENCES, 0);
        Set<Alarm> alarms = new HashSet<Alarm>();
        // We need to fire alarm id  which is obtained from snooze action.
        ArrayList<String> snoozeAlarms = new ArrayList<String>(prefs.getStringSet(
                                             PREF_SNOOZE_IDS, new HashSet<String>()));
        Iterator<String> iter = snoozeAlarms.iterator();

        while (iter.hasNext()) {
            String snoozeAlarm = iter.next();

            // Long.parseLong throws on a non-numeric entry; saveSnoozeAlert writes only
            // Integer.toString output.
            Long alarmID = Long.parseLong(snoozeAlarm);
            Alarm a = Alarms.getAlarm(context.getContentResolver(), alarmID);
            if (a != null) {
                alarms.add(a);
            }
        }
        Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Alarm a = new Alarm(cursor);
                        if (a != null) {
                            alarms.add(a);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        for (Alarm a : alarms) {
            a.time = calculateAlarm(a);
            // A snoozed alarm takes its stored snooze time instead of the computed one; a snoozed
            // id with no time key gets -1 and is then treated as expired.
            updateAlarmTimeForSnooze(prefs, a);
            // Disable alarms whose time has already passed.
            if (a.time < now) {
                LogAlarm.v(
                    "Disabling expired alarm set for "
                    + LogAlarm.formatTime(a.time));
                // enableAlarmInternal's disabling branch also clears this alarm's snooze entry and
                // notification, so an expired snooze is not picked up on the next pass.
                enableAlarmInternal(context, a, false);

            } else if (a.time < minTime) {
                minTime = a.time;
                alarm = a;
            }
        }

        return alarm;
    }

    /**
     * Disables enabled alarms whose time has passed.
     */
    public static void disableExpiredAlarms(final Context context) {
        LogAlarm.v("disableExpiredAlarms");
        // Unlike calculateNextAlert, this checks the time read from the stored row rather than a
        // recomputed one and ignores snooze times; a row with time 0 is skipped.
        Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
        long now = System.currentTimeMillis();
        try {
            if (cur.moveToFirst()) {
                do {
                    Alarm alarm = new Alarm(cur);

                    // If the time is set and it has expired, disable the alarm.
                    if (alarm.time != 0 && alarm.time < now) {
                        LogAlarm.v("Disabling expired alarm set for "
                                   + LogAlarm.formatTime(alarm.time));
                        enableAlarmInternal(context, alarm, false);
                    }
                } while (cur.moveToNext());
            }
        } finally {
            cur.close();
        }
    }

    /**
     * Schedules the next pending alert, or cancels it if none is pending,
     * and broadcasts that the next alarm time has been set.
     */
    public static void setNextAlert(final Context context) {
        LogAlarm.v("setNextAlert");
        // Finding the next alert also disables any passed alarm met along the way, so this call
        // can write to the provider.
        final Alarm alarm = calculateNextAlert(context);
        if (alarm != null) {
            enableAlert(context, alarm, alarm.time);
        } else {
            disableAlert(context);
        }
        // The broadcast goes out in both branches, after the AlarmManager state has been updated.
        Intent alarmChanged = new Intent(
            Alarms.NEXT_ALARM_TIME_SET);
        context.sendBroadcast(alarmChanged);
    }

    /**
     * @param atTimeInMillis utc time
     */
    private static void enableAlert(Context context, final Alarm alarm,
                                    final long atTimeInMillis) {
        AlarmManager am = (AlarmManager) context
                          .getSystemService(Context.ALARM_SERVICE);

        LogAlarm.v("enableAlert setAlert id " + alarm.id
                   + " atTime " + atTimeInMillis);
        LogAlarm.v("** label " + alarm.label
                   + " atTime " + atTimeInMillis);
        LogAlarm.v("current millis" + (atTimeInMillis - System.currentTimeMillis()));

        Intent intent = new Intent(Alarms.ALARM_ALERT_ACTION);

        // Add alarm to parcel.
        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // The alarm travels as raw parcel bytes instead of a Parcelable extra; a receiver must
        // unmarshall them into a Parcel to rebuild the alarm.
        parcel.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, parcel.marshall());
        parcel.recycle();

        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                               intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (DeviceUtil.isDeviceSupportPowerOffAlarm()) {
            // Vendor-specific alarm type that also fires while powered off.
            if (ApiUtils.isKitKatOrLater()) {
                am.setExact(4, atTimeInMillis, sender);
            } else {
                am.set(4, atTimeInMillis, sender);
            }
        } else {
            // setExact is used from API 19 on, where plain set may be batched and delivered late;
            // older releases fire set at the given time.
            if (ApiUtils.isKitKatOrLater()) {
                am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
            }
        }
        // Posts or refreshes the ongoing notification for the alarm just scheduled.
        setNotification(context, alarm, true);
    }

    /**
     * Disables alert in AlarmManger and the notification.
     */
    static void disableAlert(Context context) {
        LogAlarm.v("disableAlert");
        AlarmManager am = (AlarmManager) context
                          .getSystemService(Context.ALARM_SERVICE);
        // Same action and request code 0 as in enableAlert, so this matches the pending alert;
        // extras play no part in PendingIntent matching.
        PendingIntent sender = PendingIntent
                               .getBroadcast(
                                   context,
                                   0,
                                   new Intent(
                                       Alarms.ALARM_ALERT_ACTION),
                                   PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(sender);
        setNotification(context, null, false);
        // Writes an empty formatted string and empty raw data into the system settings.
        saveNextAlarm(context, null, "");
    }

    /**
     * Records a snooze time for one alarm, or with id -1 clears every snooze and its notification,
     * then reschedules so the snooze time can become the next alert. Example: id 7 with time T
     * adds "7" to the id set and stores T under snooze_time7. The set is copied before adding
     * because the set returned by getStringSet must not be modified in place.
     */
    static void saveSnoozeAlert(final Context context, final int id,
                                final long time) {
        SharedPreferences prefs = context.getSharedPreferences(
                                      Alarms.PREFERENCES, 0);
        if (id == -1) {
            clearAllSnoozePreferences(context, prefs);
        } else {
            Set<String> snoozeAlarms = new HashSet<String>(prefs.getStringSet(PREF_SNOOZE_IDS,
                                       new HashSet<String>()));
            // Add the alarm to the set.
            snoozeAlarms.add(Integer.toString(id));
            SharedPreferences.Editor ed = prefs.edit();
            ed.putStringSet(PREF_SNOOZE_IDS, snoozeAlarms);
            ed.putLong(getAlarmPrefSnoozeTimeKey(id), time);
            ed.apply();
        }
        // Set the next alert after updating the snooze.
        setNextAlert(context);
    }

    /**
     * Both overloads build the same key, for example snooze_time42 for id 42.
     */
    private static String getAlarmPrefSnoozeTimeKey(int alarmId) {
        return getAlarmPrefSnoozeTimeKey(Integer.toString(alarmId));
    }

    private static String getAlarmPrefSnoozeTimeKey(String alarmId) {
        return Alarms.PREF_SNOOZE_TIME + alarmId;
    }

    /**
     * Returns early when the id is not in the snooze set, so nothing is written for alarms that
     * were never snoozed.
     */
    static void disableSnoozeAlert(final Context context, final long id) {
        SharedPreferences prefs =
            context.getSharedPreferences(Alarms.PREFERENCES, 0);
        if (!hasAlarmBeenSnoozed(prefs, id)) {
            return;
        }
        clearSnoozePreference(context, prefs, id);
    }

    /**
     * Cancels the notification posted under the alarm's own id, removes the id from the set and
     * deletes its time key in one edit. A copy of the stored set is changed and written back,
     * since getStringSet's result must not be changed directly.
     */
    private static void clearSnoozePreference(final Context context,
            final SharedPreferences prefs,
            long id) {
        final String alarmStr = Long.toString(id);
        final Set<String> snoozedIds = new HashSet<String>(prefs
                                       .getStringSet(PREF_SNOOZE_IDS, new HashSet<String>()));
        // Remove this snooze from the notification window.
        if (snoozedIds.contains(alarmStr)) {
            NotificationManager nm = (NotificationManager) context
                                     .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel((int) id);
        }
        // Remove the snooze from the preferences.
        SharedPreferences.Editor ed = prefs.edit();
        snoozedIds.remove(alarmStr);
        ed.putStringSet(PREF_SNOOZE_IDS, snoozedIds);
        ed.remove(getAlarmPrefSnoozeTimeKey(alarmStr));
        ed.apply();
    }

    /**
     * Cancels the notification for each snoozed id, then removes every time key and the id set in
     * a single edit. It iterates over a copy of the stored set.
     */
    private static void clearAllSnoozePreferences(Context context,
            SharedPreferences prefs) {
        final NotificationManager nm = (NotificationManager) context
                                       .getSystemService(Context.NOTIFICATION_SERVICE);
        final Set<String> snoozedIds = prefs
                                       .getStringSet(PREF_SNOOZE_IDS, new HashSet<String>());
        final ArrayList<String> snoozeIds =
            new ArrayList<String>(snoozedIds);
        final SharedPreferences.Editor ed = prefs.edit();
        for (String snoozeId : snoozeIds) {
            // Integer.parseInt throws on a non-integer entry; saveSnoozeAlert writes only
            // Integer.toString output.
            nm.cancel(Integer.parseInt(snoozeId));
            ed.remove(getAlarmPrefSnoozeTimeKey(snoozeId));
        }
        ed.remove(PREF_SNOOZE_IDS);
        ed.apply();
    }

    /**
     * A null default tells an absent key apart from an empty set; both overloads answer false when
     * the key is absent.
     */
    static boolean hasAlarmBeenSnoozed(Context context, Alarm alarm) {
        SharedPreferences prefs = context.getSharedPreferences(
                                      Alarms.PREFERENCES, 0);
        Set<String> snoozedAlarms = prefs.getStringSet(PREF_SNOOZE_IDS, null);
        return snoozedAlarms != null && snoozedAlarms.contains(Long.toString(alarm.id));
    }

    private static boolean hasAlarmBeenSnoozed(SharedPreferences prefs, long alarmId) {
        Set<String> snoozedAlarms = prefs.getStringSet(PREF_SNOOZE_IDS, null);
        return snoozedAlarms != null && snoozedAlarms.contains(Long.toString(alarmId));
    }

    /**
     * Updates the alarm time, if necessary, for snoozed alarms.
     *
     * @return True if the alarm was snoozed and the time has been updated.
     */
    private static boolean updateAlarmTimeForSnooze(SharedPreferences prefs,
            Alarm alarm) {
        boolean isSnoozing;
        // The int cast matches how saveSnoozeAlert writes ids, and the value widens back to long
        // for the string lookup.
        if (!hasAlarmBeenSnoozed(prefs, (int) alarm.id)) {
            isSnoozing = false;
        } else {
            // A missing time key yields -1, which calculateNextAlert then treats as already
            // passed.
            long time = prefs.getLong(getAlarmPrefSnoozeTimeKey((int)alarm.id), -1);
            alarm.time = time;
            isSnoozing = true;
        }
        return isSnoozing;
    }

    /**
     * Tells the StatusBar whether the alarm is enabled or disabled
     */
    private static void setStatusBarIcon(Context context, boolean enabled) {
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enabled);
        context.sendBroadcast(alarmChanged);
    }

    /**
     * updates notifications
     */
    public static void setNotification(final Context context,
                                       final Alarm alarm, boolean enabled) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (enabled) {
            Intent notificationIntent = new Intent(context,
                                                   MainActivity.class);
            // The whole alarm goes into the intent as an extra, so the activity can open on it.
            notificationIntent.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code is the alarm id, so each alarm gets its own PendingIntent; flags 0
            // reuse an existing one for that id, keeping its earlier extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                                              context, (int) alarm.id, notificationIntent,
                                              0);
            String label = alarm.getLabelOrDefault(context);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setTicker(label);
            builder.setContentTitle(label);
            builder.setContentText(TimeUtil.formatTime(alarm));
            builder.setWhen(alarm.time);
            builder.setContentIntent(pendingIntent);

            Notification n = builder.build();
            // Ongoing, so the user cannot swipe it away; it stays until setNotification runs with
            // enabled false.
            n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
            n.defaults |= Notification.DEFAULT_LIGHTS;
            // Both branches use the fixed alarm_id, so at most one such notification exists at a
            // time.
            mNotificationManager.cancel(alarm_id);
            mNotificationManager.notify(alarm_id, n);

        } else {
            mNotificationManager.cancel(alarm_id);
        }
    }

    /**
     * Formats the next weekly occurrence of the given time.
     */
    static String formatTime(final Context context, int hour,
                                     int minute, int second, Alarm.DaysOfWeek daysOfWeek) {
        // Computes the next weekly occurrence from the current clock, then formats it with the
        // device's time pattern.
        Calendar c = calculateAlarm(hour, minute, second, daysOfWeek);
        return formatTime(context, c);
    }

    /**
     * Returns the next time the alarm goes off, in milliseconds since the
     * epoch, or -1 if it cannot be calculated.
     */
    public static long calculateAlarm(Alarm alarm) {
        //alarm repeat once
        long ret = -1;
        // Only type 1 with repeatType 0 treats the fields as offsets from now; addAlarm converts
        // such alarms to type 0 before storing, so stored rows reach the repeatType 0 branch.
        if (alarm.type == 1 && alarm.repeatType == 0) {
            ret = calculateAlarmRepeatOnce(alarm).getTimeInMillis();
            // Alarm repeat for one day
        } else if (alarm.repeatType == 1) {
            ret = calculateAlarmDay(alarm.hour, alarm.minutes,
                                    alarm.second).getTimeInMillis();
        } else if (alarm.repeatType == 0) {
            ret = calculateAlarmNoRepeat(alarm).getTimeInMillis();
            // Alarm repeat for one week
        } else if (alarm.repeatType == 2) {
            ret = calculateAlarm(alarm.hour, alarm.minutes, alarm.second,
                                 alarm.daysOfWeek).getTimeInMillis();
        } else if (alarm.repeatType == 5) {
            // An interval alarm keeps its stored time while it lies ahead; once passed, the next
            // run is now plus the interval rather than the old time plus the interval, so missed
            // periods are not caught up. An interval under one minute leaves -1.
            if (alarm.time > System.currentTimeMillis()) {
                ret = alarm.time;
            } else if (alarm.interval >= 60 * 1000) {
                ret = System.currentTimeMillis() + alarm.interval;
            }
        } else if (alarm.repeatType == 3) {
            ret = calculateAlarmMonth(alarm.day, alarm.hour, alarm.minutes,
                                      alarm.second).getTimeInMillis();
        } else if (alarm.repeatType == 4) {
            ret = calculateAlarmYear(alarm.month, alarm.day, alarm.hour,
                                     alarm.minutes, alarm.second).getTimeInMillis();
        } else if (alarm.repeatType == 6) {
            // count down
            ret = alarm.time;
        }
        return ret;
    }

    /**
     * Adds month, day, hour, minute and second to now as offsets. Example: at 10:00 with day 1,
     * hour 2 and the rest 0, the result is 12:00 tomorrow. Larger units are added first, so month
     * lengths apply before days.
     */
    private static Calendar calculateAlarmRepeatOnce(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MONTH, alarm.month);
        c.add(Calendar.DAY_OF_MONTH, alarm.day);
        c.add(Calendar.HOUR_OF_DAY, alarm.hour);
        c.add(Calendar.MINUTE, alarm.minutes);
        c.add(Calendar.SECOND, alarm.second);
        return c;
    }

    /**
     * Returns this year's occurrence of month and day at the given time, or next year's if that
     * moment has already come; equal seconds count as passed. month is 1-based. Example: at
     * 10:00:00 on 5 June, 5 June 09:00:00 gives next year, while 10:00:01 stays this year. A day
     * past the month's end rolls into the next month, as Calendar is lenient by default.
     */
    private static Calendar calculateAlarmYear(int month, int day, int hour,
            int minute, int sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int nowSecond = c.get(Calendar.SECOND);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        int nowMonth = c.get(Calendar.MONTH) + 1;
        c.getActualMaximum(Calendar.DAY_OF_YEAR);

        // Fields are set only after the current values are read, since the comparison below needs
        // the unmodified current time.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);
        if (month < nowMonth || nowMonth == month && day < nowDay ||
                nowMonth == month && nowDay == day && hour < nowHour ||
                nowMonth == month && nowDay == day && nowHour == hour
                && minute < nowMinute ||
                nowMonth == month && nowDay == day && nowHour == hour
                && minute == nowMinute && sec <= nowSecond) {
            c.add(Calendar.YEAR, 1);
        }
        return c;
    }

    /**
     * Returns the given day of this month at the given time, or of next month once that moment is
     * reached, comparing down to the minute. If the next month is shorter than day, one more month
     * is added, so day 31 passed on 31 January gives 31 March. A day beyond this month's length
     * moves on too: day 31 on 10 April gives 31 May.
     */
    private static Calendar calculateAlarmMonth(int day, int hour, int minute,
            int sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        int nowSecond = c.get(Calendar.SECOND);
        int maxDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);
        if (day < nowDay || day == nowDay && hour < nowHour ||
                day == nowDay && hour == nowHour && minute <= nowMinute ||
                day == nowDay && hour == nowHour && minute == nowMinute
                && sec <= nowSecond) {
            // already passed this month
            c.add(Calendar.MONTH, 1);
            int nextDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day > nextDayOfMonth) {
                c.add(Calendar.MONTH, 1);
            }
            c.set(Calendar.DAY_OF_MONTH, day);
        } else if (day > maxDayOfMonth) {
            // illegal day
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH, day);
        } else {
            c.set(Calendar.DAY_OF_MONTH, day);
        }
        return c;
    }

    /**
     * Today at hour:minute:sec, or tomorrow once that time is reached. Example: at 08:30, 08:15
     * moves to tomorrow and 09:00 stays today. The day is advanced before the time fields are set,
     * and milliseconds are zeroed.
     */
    public static Calendar calculateAlarmDay(int hour, int minute, int sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int nowSecond = c.get(Calendar.SECOND);

        if (hour < nowHour || hour == nowHour && minute <= nowMinute ||
                hour == nowHour && minute == nowMinute && sec <= nowSecond) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Builds a one-off time from stored fields, where 0 in year, month or day keeps the current
     * value. When all three are 0 the alarm is a time of day only and moves to tomorrow once that
     * time is reached. Month is 1-based. With a full date, a past date is returned unchanged, and
     * calculateNextAlert then disables the alarm.
     */
    public static Calendar calculateAlarmNoRepeat(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = alarm.year;
        int month = alarm.month;
        int day = alarm.day;
        int hour = alarm.hour;
        int minute = alarm.minutes;
        int sec = alarm.second;
        int nowMonth = c.get(Calendar.MONTH) + 1;
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int nowSecond = c.get(Calendar.SECOND);
        
        if (year == 0 && month == 0 && day == 0 && (hour < nowHour || hour == nowHour &&
                minute <= nowMinute || hour == nowHour && minute == nowMinute && sec <= nowSecond)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (year != 0) {
            c.set(Calendar.YEAR, year);
        }
        if (month != 0) {
            c.set(Calendar.MONTH, month - 1);
        }
        if (day != 0) {
            c.set(Calendar.DAY_OF_MONTH, day);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
    
    /**
     * Next time at hour:minute:sec on a day allowed by daysOfWeek. A candidate of today or
     * tomorrow is picked as in calculateAlarmDay, then the day count getNextAlarm returns for that
     * candidate is added; a count of 0 or less keeps the candidate.
     */
    public static Calendar calculateAlarm(int hour, int minute, int sec,
                                          Alarm.DaysOfWeek daysOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int nowSecond = c.get(Calendar.SECOND);

        if (hour < nowHour || hour == nowHour && minute <= nowMinute ||
                hour == nowHour && minute == nowMinute && sec <= nowSecond) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, 0);

        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            // Adding to DAY_OF_WEEK moves the date forward by that many days, crossing week and
            // month boundaries.
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }

    /**
     * Returns an empty string for a null time; the pattern follows the system 24-hour setting.
     */
    static String formatTime(final Context context,
                                     Calendar time) {
        String skeleton = get24HourMode(context) ? M24 : M12;
        return (time == null) ? "" : (String) DateFormat.format(
                                         skeleton, time);
    }

    private static String formatDayAndTime(final Context context,
                                           Calendar time) {
        // Same rule as formatTime, with the weekday in front of the time.
        String skeleton = get24HourMode(context) ? DM24 : DM12;
        return (time == null) ? "" : (String) DateFormat.format(
                                         skeleton, time);
    }

    // Save time of the next alarm, as a formatted string, into
    // the system setting so those who care can make use of it.
    static void saveNextAlarm(final Context context, Alarm alarm, String timeString) {
        LogAlarm.v("saveNextAlarm:");
        Settings.System.putString(context.getContentResolver(),
                                  Settings.System.NEXT_ALARM_FORMATTED,
                                  timeString);
        // Raw data is a two-element JSON array, time then label; it stays an empty string when no
        // alarm is given.
        String nextAlarmRawData = "";
        if (alarm != null) {
            JSONArray arr = new JSONArray();
            arr.put(alarm.time).put(alarm.label);
            nextAlarmRawData = arr.toString();
        }
        Settings.System.putString(context.getContentResolver(),
                                  DB_ID_ALARM_LABEL_TIME, nextAlarmRawData);
    }

    static boolean get24HourMode(final Context context) {
        return DateFormat.is24HourFormat(context);
    }
    
    /**
     * Builds a display string from repeatType. Types 0, 1, 3 and 4 show hour and minutes
     * zero-padded to two digits, type 2 uses daysOfWeek's text, and unknown types log an error and
     * return null.
     */
    public static String alarmRepeatStatus(Context context, Alarm alarmData) {
        String str = null;
        if (alarmData.repeatType == 0) {
            str = String.format("单次提醒 %02d:%02d", alarmData.hour, alarmData.minutes);
        } else if (alarmData.repeatType == 1) {
            str = String.format("每天%02d:%02d", alarmData.hour, alarmData.minutes);
        } else if (alarmData.repeatType == 2) {
            str = alarmData.daysOfWeek.toString(context, true);
        } else if (alarmData.repeatType == 3) {
            str = String.format("每月%d日%02d:%02d", alarmData.day, alarmData.hour,
                    alarmData.minutes);
        } else if (alarmData.repeatType == 4) {
            str = String.format("每年%d月%d日%02d:%02d", alarmData.month, alarmData.day,
                    alarmData.hour, alarmData.minutes);
        } else if (alarmData.repeatType == 5) {
            // The interval is split into whole hours and leftover minutes, dropping seconds.
            // Example: 5400000 ms gives 5400000 / 3600000 = 1 hour and 5400000 / 60000 % 60 = 30
            // minutes.
            long hour = alarmData.interval / (1000L * 60L * 60L);
            long minute = alarmData.interval / (1000L * 60L) % 60L;
            str = String.format("每隔%d小时%d分钟提醒", hour, minute);   
        } else if (alarmData.repeatType == 6) {
            // A countdown shows only hour and minutes; its seconds do not appear.
            str = String.format("%d小时%d分倒计时", alarmData.hour, alarmData.minutes);
        } else {
            Log.e(TAG, "Wrong alarm repeatType:" + alarmData.repeatType);
        }
        return str;
    }

    /**
     * Shorter label per repeat type without the time of day; interval alarms use the same hour and
     * minute split as alarmRepeatStatus, and unknown types log an error and return null.
     */
    public static String alarmRepeatType(Context context, Alarm alarmData) {
        String str = null;
        if (alarmData.repeatType == 0) {
            str = "单次提醒";
        } else if (alarmData.repeatType == 1) {
            str = "每天提醒";
        } else if (alarmData.repeatType == 2) {
            str = alarmData.daysOfWeek.toString(context, true);
        } else if (alarmData.repeatType == 3) {
            str = "每月提醒";
        } else if (alarmData.repeatType == 4) {
            str = "每年提醒";
        } else if (alarmData.repeatType == 5) {
            long hour = alarmData.interval / (1000L * 60L * 60L);
            long minute = alarmData.interval / (1000L * 60L) % 60L;
            str = String.format("每隔%d小时%d分钟", hour, minute);   
        } else if (alarmData.repeatType == 6) {
            str = "倒计时";
        } else {
            Log.e(TAG, "Wrong alarm repeatType:" + alarmData.repeatType);
        }
        return str;
    }
}
