/*
 * Captures parts of the current date. cal and year are static, so they are fixed when the class
 * loads. The instance fields read that same shared Calendar, while date and datetime are taken
 * anew at each construction.
 */
package com.cyrorel.assistant.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetDateTime {
    public static Calendar cal = Calendar.getInstance();
    public static int year = cal.get(Calendar.YEAR);
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String datetime = sdf.format(date);
    /**
     * Calendar.MONTH counts from 0, hence the +1 so January becomes 1.
     */
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int weekday = cal.get(Calendar.DAY_OF_WEEK);
    int yearday = cal.get(Calendar.DAY_OF_YEAR);
}
