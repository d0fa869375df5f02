/*
 * Static helpers that turn epoch milliseconds or hour/minute/second fields into display strings,
 * and hour/minute/second fields into milliseconds. It also holds vibration timing arrays. Each
 * call builds a new SimpleDateFormat, so no formatter is shared between threads. Results use the
 * JVM default time zone.
 */
package com.selnedor.util;

import com.selnedor.reminder.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {



    //开始提示震动
    public static long[] START_TIP_VIBRATE = {400,100,400,100};

    //识别不到语音震动
    public static long[] NO_RESULT_TIP = {200,50,200,50,200,50,200,50};

    //获取当前系统时间
    public static String getCurrentTime() {
        // Uses "HH", the 24-hour clock, so 13:05 and 01:05 format differently.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * Minute precision, e.g. "2020-01-02 13:05". Seconds are dropped, not rounded.
     */
    public static String timetoString(long time) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }
    /**
     * Date only. Two times on the same local day give the same string.
     */
    public static String timetoString2(long time) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }
    /**
     * Treats the argument as a duration, not a clock time. Hours are not wrapped at 24: 90061000
     * ms is 25 hours, remainder 61000 is 1 minute and 1 second, giving "25:01:01".
     */
    public static String timetoString3(long time) {
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long hour = (int) (time / hoursInMilli);

        time = time % hoursInMilli;

        long minute = (int) (time / minutesInMilli);

        time = time % minutesInMilli;

        long second = (int) (time / secondsInMilli);

        return     String.format("%02d:%02d:%02d",    hour,    minute,    second);

    }

    /**
     * The second argument is printed as the minute field, zero-padded: (7, 5) gives "07:05".
     */
    public static String timetoString(int hour, int time) {
        return String.format("%02d:%02d", hour, time);
    }

    /**
     * GregorianCalendar counts months from zero, so month 0 is January. Seconds and milliseconds
     * are zero.
     */
    public static long getMilliSecond(int year, int month, int day, int hour, int minute){
        Calendar calendar = new GregorianCalendar(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Example: (1, 2, 3) is 3723 seconds, returned as 3723000.
     */
    public static long getMilliSecond(int hour, int minutes, int second){
        return (hour*3600 + minutes*60 + second)*1000;
    }

    /**
     * Repeat types 6 and 7 get a clock-style string, and the hour is dropped when it is zero: hour
     * 0, minutes 5, second 9 gives "05:09". Every other type gets hour, minute and second each
     * followed by its Chinese unit character.
     */
    public static String formatTime(Alarm alarm){
        String calTimeString;
        if(alarm.repeatType == 6 || alarm.repeatType == 7){
            if(alarm.hour == 0){
                calTimeString = String.format("%02d:%02d",
                        alarm.minutes,  alarm.second);
            } else {
                calTimeString = String.format("%02d:%02d:%02d", alarm.hour,
                        alarm.minutes,  alarm.second);
            }

        } else {
            calTimeString = String.format("%02d点%02d分%02d秒", alarm.hour,
                    alarm.minutes,  alarm.second);
        }

        return calTimeString;
    }

}
