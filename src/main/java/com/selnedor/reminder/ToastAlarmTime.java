/*
 * Shows a long toast telling how far in the future an alarm time lies, as days, hours and minutes.
 * The first overload turns a time of day and weekdays into milliseconds through
 * Alarms.calculateAlarm, and formatToast builds the text.
 */
package com.selnedor.reminder;

import android.content.Context;
import android.widget.Toast;

import com.cyrorel.assistant.R;

import java.text.NumberFormat;

public class ToastAlarmTime {
	public static void popAlarmSetToast(Context context, int hour, int minute, int second,
            Alarm.DaysOfWeek daysOfWeek) {
        popAlarmSetToast(context, Alarms.calculateAlarm(hour, minute,
        		second,daysOfWeek).getTimeInMillis());
    }

    public static void popAlarmSetToast(Context context, long timeInMillis) {
        String toastText = formatToast(context, timeInMillis);
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        ToastMaster.setToast(toast);
        toast.show();
    }

    /**
     * format "Alarm set for 2 days 7 hours and 53 minutes from
     * now"
     */
    static String formatToast(Context context, long timeInMillis) {
        long delta = timeInMillis - System.currentTimeMillis();
        // A time now or in the past yields a fixed expiry message instead of a duration.
        if (delta <= 0) {
            return "时间已经过期";
        }
        // Example: a delta of 55 h 53 min 30 s gives hours 55 and minutes 53, then days 2 and
        // hours 7; leftover seconds are dropped.
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;

        NumberFormat nf = NumberFormat.getInstance();

        // A count of 1 uses the singular string without a number, and larger counts fill the
        // plural string.
        String daySeq = (days == 0) ? "" :
                (days == 1) ? context.getString(R.string.day) :
                context.getString(R.string.days, nf.format(days));

        String minSeq = (minutes == 0) ? "" :
                (minutes == 1) ? context.getString(R.string.minute) :
                        context.getString(R.string.minutes, nf.format(minutes));

        String hourSeq = (hours == 0) ? "" :
                (hours == 1) ? context.getString(R.string.hour) :
                        context.getString(R.string.hours, nf.format(hours));

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // Bit 1 is days, 2 hours and 4 minutes, picking one of eight formats. The example above
        // gives 7 and a delta under a minute gives 0, so alarm_set needs at least eight entries.
        int index = (dispDays ? 1 : 0) |
                (dispHour ? 2 : 0) |
                (dispMinute ? 4 : 0);

        String[] formats = context.getResources().getStringArray(R.array.alarm_set);
        // All three parts are always passed, with the part for a zero count left empty.
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }
}
