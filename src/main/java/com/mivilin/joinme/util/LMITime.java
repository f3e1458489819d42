/*
 * Takes a single Calendar snapshot at construction and exposes its fields. Later calls read that
 * same moment and do not advance.
 */
package com.mivilin.joinme.util;

import java.util.Calendar;

public class LMITime {

    private Calendar mCalendar;

    public LMITime() {
        mCalendar = Calendar.getInstance();
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so January (0) is returned as 1.
        return mCalendar.get(Calendar.MONTH) +1;
    }

    public int getDay() {
        return mCalendar.get(Calendar.DATE);
    }

    public int getHour() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return mCalendar.get(Calendar.SECOND);
    }

    public String getFormatted(String format) {
        // The format must use %t conversions on the calendar, for example "%tY-%<tm".
        return String.format(format, mCalendar);
    }

}
