/*
 * Formats a Calendar as a local date-time text without zone or milliseconds.
 */
package com.oblatix.sdk.streamctrl.impl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PlayUtil {

    /** 取流库的时间格式，例如 "2020-01-02T03:04:05" */
    public static String changeCalendarToOblatixTime(Calendar calendar) {
        // Null input gives null instead of an exception.
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Using the calendar's own zone keeps its wall-clock fields; for example, 03:04:05 in a
        // UTC+8 calendar stays 03:04:05 even on a device set to another zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
