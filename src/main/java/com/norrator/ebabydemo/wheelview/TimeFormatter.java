/*
 * Static helpers that convert between Unix-second timestamps, Date objects and display strings,
 * and describe elapsed time with Chinese relative phrases. Each formatting call builds a fresh
 * SimpleDateFormat, so the device's default time zone and locale apply. parseDate and
 * parseToMillis return null or 0 on unparseable input, and describeRelativeTime returns its input
 * unchanged. The trailing methods are alternative names that delegate to formatTimestamp,
 * formatTimestampStyled, formatCurrentDate, describeRelativeTime or getNowDateTime.
 */
package com.norrator.ebabydemo.wheelview;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    public static Date parseDate(String datetime, String format) {
        // Null or empty input returns null without parsing; a parse failure prints the stack trace
        // and also returns null.
        if (StringUtils.isEmpty(datetime)) {
            return null;
        }
        try {
            DateFormat dateFormater = new SimpleDateFormat(format);
            return dateFormater.parse(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(Date dateTime, String format) {
        String dateString;
        if (dateTime != null) {
            dateString = new SimpleDateFormat(format).format(dateTime);
        } else {
            // A null date formats to an empty string, not to null.
            dateString = "";
        }
        return dateString;
    }

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Fields are not zero-padded, so the fifth day of March prints as year-3-5.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param type 0:"yyyy ", 1:yyyy-M, 2和3:yyyy-M-d, 4:M-d, 其他:yyyy
     */
    public static String formatCurrentDate(int type) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Any type outside 0 to 4 keeps just the year. Type 0 adds a trailing space, and types 2
        // and 3 give the same year-month-day text.
        String date = "" + year;
        switch (type) {
            case 0:
                date = year + " ";
                break;
            case 1:
                date = year + "-" + month;
                break;
            case 2:
                date = year + "-" + month + "-" + day;
                break;
            case 3:
                date = year + "-" + month + "-" + day;
                break;
            case 4:
                date = month + "-" + day;
                break;
        }
        return date;
    }

    /**
     * 将时间戳（秒）转为字符串
     */
    public static String formatTimestamp(Integer cc_time) {
        if (cc_time == null) {
            cc_time = 0;
        }
        // Casting to long before multiplying keeps the seconds-to-milliseconds product from
        // overflowing int. A null input is treated as 0, which formats the epoch in the local time
        // zone.
        long temp = (long) cc_time * 1000;
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String re_StrTime = null;
        if (cc_time != null) {
            try {
                re_StrTime = sdf.format(new Date(temp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return re_StrTime;
    }

    /**
     * 相对时间描述（昨天、N天前、N小时前、N分钟前）
     * @param time  时间格式须为："yyyy-MM-dd HH:mm"这种,否则下面方法转换会报错：unparseable
     */
    public static String describeRelativeTime(String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.e("olg", time);
        Log.e("new", dataformat.format(cal.getTime()));
        try {
            // The current time is formatted with seconds and parsed back with a minute-only
            // pattern. parse reads the leading text and ignores the trailing seconds, so both
            // times are cut to the minute.
            Date now = df.parse(dataformat.format(cal.getTime()));
            Date date = df.parse(time);
            // Day, hour and minute are successive whole quotients of the difference; for example,
            // 26 h 5 min gives day 1, hour 2, min 5.
            long d = now.getTime() - date.getTime();
            //天数
            long day = d / (60 * 60 * 24 * 1000);
            //小时
            long hour = (d - day * 60 * 60 * 24 * 1000) / (60 * 60 * 1000);
            //分钟
            long min = (d - day * 60 * 60 * 24 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
            Log.e("tiome", day + "  " + hour + "|  " + min);
            // Days count elapsed 24-hour spans, not calendar days. So 26 hours gives 昨天, 3 h 10
            // min gives 3小时前, and 45 min (hour 0) gives 45分钟前.
            if (day == 1) {
                return "昨天";
            } else if (day >= 2) {
                return +day + "天前";
            } else if (hour >= 24 || hour == 0) {
                return min + "分钟前";
            } else {
                return hour + "小时前";
            }
        } catch (Exception e) {

        }
        // Unparseable input is returned as it came.
        return time;
    }

    /**
     * 将时间戳（秒）转为时间 HH:mm
     */
    public static String formatTimeOfDay(int i) {
        Calendar calendar = Calendar.getInstance();
        // The same seconds-to-milliseconds conversion, done in long arithmetic.
        calendar.setTimeInMillis(new Long(i) * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String date = dateFormat.format(calendar.getTime());
        System.out.println(date);
        return date;
    }

    /**
     * 将时间戳转为想要的时间格式
     *
     * @param choice  返回样式
     */
    public static String formatTimestampStyled(Integer cc_time, int choice) {
        if (cc_time == null) {
            cc_time = 0;
        }
        long temp = (long) cc_time * 1000;
        SimpleDateFormat sdf = null;
        // Choices 1 to 5 each pick a pattern. For any other choice sdf stays null, so the format
        // call throws inside the try and the method returns null.
        switch (choice) {
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 2:
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 3:
                sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
                break;
            case 4:
                sdf = new SimpleDateFormat("  MM 月 dd 日");
                break;
            case 5:
                sdf = new SimpleDateFormat("  HH:mm");
                break;
        }
        String re_StrTime = null;
        if (cc_time != null) {
            try {
                re_StrTime = sdf.format(new Date(temp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return re_StrTime;
    }

    /**
     * 将时间转为时间戳
     */
    public static long parseTimeMillis(String time) {
        // Expects the same minute-precision pattern that describeRelativeTime parses.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdr.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    //获取系统时间
    public static String getNowDateTime(){
        long time = System.currentTimeMillis();
        Date d = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println(simpleDateFormat.format(d));
        return simpleDateFormat.format(d);
    }

    // 以下为其他页面使用的名称

    public static String format(Integer cc_time, int choice) {
        return formatTimestampStyled(cc_time, choice);
    }

    public static String format(Integer cc_time) {
        return formatTimestamp(cc_time);
    }

    public static String formatTime(Integer cc_time, int choice) {
        return formatTimestampStyled(cc_time, choice);
    }

    public static String formatTime(int cc_time) {
        return formatTimestamp(cc_time);
    }

    public static String formatTimeByType(int cc_time, int choice) {
        return formatTimestampStyled(cc_time, choice);
    }

    public static String formatUpdateTime(int cc_time) {
        return formatTimestamp(cc_time);
    }

    /**
     * 时间戳（秒）转为相对时间描述
     */
    public static String formatCreateTime(int cc_time) {
        // formatTimestamp yields a yyyy-MM-dd HH:mm:ss string; describeRelativeTime parses it only
        // up to the minutes and ignores the seconds.
        return describeRelativeTime(formatTimestamp(cc_time));
    }

    public static String formatDisplayTime(String time) {
        return describeRelativeTime(time);
    }

    public static String toFriendlyTime(String time) {
        return describeRelativeTime(time);
    }

    public static String getCurrentTime() {
        return getNowDateTime();
    }

    /**
     * 日期选择器返回的 "yyyy-M-d" 转为毫秒，无法解析时为 0
     */
    public static long parseToMillis(String date) {
        // Single-letter fields still accept zero-padded numbers, so 3 and 03 both read as March.
        Date d = parseDate(date, "yyyy-M-d");
        return d == null ? 0 : d.getTime();
    }

    public static String getDateString(int type) {
        return formatCurrentDate(type);
    }

    public static String getDateString(Integer cc_time, int choice) {
        return formatTimestampStyled(cc_time, choice);
    }

    public static String getCurrentDate(int type) {
        return formatCurrentDate(type);
    }

    public static String formatDate(Integer cc_time, int choice) {
        return formatTimestampStyled(cc_time, choice);
    }
}
