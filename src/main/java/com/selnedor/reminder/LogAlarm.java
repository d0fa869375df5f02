/*
 * Static logging helpers that forward to android.util.Log under a given tag or LOGTAG, then call
 * writeLog. writeLog's body is empty, so each call reaches only the system log. formatTime renders
 * a millisecond timestamp for log text.
 */
package com.selnedor.reminder;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAlarm {
    /**
     * True when the device reports the hardware name "goldfish", the one used by the classic
     * Android emulator.
     */
    static final boolean EMULATOR_BUILD = Build.HARDWARE.equals("goldfish");
    public static final String LOGTAG = "com.selnedor.alarm";

    final static int LEVEL = 0;
    static File logFile = null;

    static void writeLog(String log) {
    }
	
    static void v(String logTag, String logMe) {
        Log.v(logTag, logMe);
        writeLog(logMe);
    }

    static void i(String logTag, String logMe) {
        Log.i(logTag, logMe);
        writeLog(logMe);
    }

    static void e(String logTag, String logMe) {
        Log.e(logTag, logMe);
        writeLog(logMe);
    }

    static void e(String logTag, String logMe, Exception ex) {
        Log.e(logTag, logMe, ex);
        writeLog(logMe);
    }

    static void d(String logTag, String logMe, Exception ex) {
        Log.d(logTag, logMe, ex);
        writeLog(logMe);
    }
    
    static void d(String logTag, String logMe) {
        Log.d(logTag, logMe);
        writeLog(logMe);
    }

    static void wtf(String logTag, String logMe) {
        Log.wtf(logTag, logMe);
        writeLog(logMe);
    }

    /**
     * The single-tag overloads below all route to the two-argument versions with LOGTAG.
     */
    static void v(String logMe) {
        v(LOGTAG, logMe);
    }

    static void i(String logMe) {
        i(LOGTAG, logMe);
    }

    static void e(String logMe) {
        e(LOGTAG, logMe);
    }

    static void e(String logMe, Exception ex) {
        e(LOGTAG, logMe, ex);
    }

    static void d(String logMe, Exception ex) {
        d(LOGTAG, logMe, ex);
    }
    
    public static void d(String logMe) {
        d(LOGTAG, logMe);
    }

    static void wtf(String logMe) {
        wtf(LOGTAG, logMe);
    }

    static String formatTime(long time) {
    	DateFormat formatter;
    	String timeStr;
        
        // Uses a 24-hour clock plus an AM/PM marker in the default locale and time zone, e.g.
        // "13:05:09.042 PM". A new formatter is made on each call, so no instance is shared
        // between callers.
        formatter = new SimpleDateFormat("HH:mm:ss.SSS aaa");
        Date date = new Date(time);
        timeStr = formatter.format(date);
        return timeStr;
    }
}
