/*
 * Thin static wrappers that hand second timestamps and time strings straight to TimeFormatter and
 * add no logic of their own.
 */
package com.norrator.ebabydemo.wheelview;

/**
 * 时间戳（秒）与字符串的转换，与 TimeFormatter 相同
 */
public class TimeUtils {

    /**
     * 时间戳（秒）转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime(int time) {
        return TimeFormatter.formatTimestamp(time);
    }

    /**
     * "yyyy-MM-dd HH:mm" 开头的时间转为毫秒
     */
    public static long parseTimeMillis(String time) {
        return TimeFormatter.parseTimeMillis(time);
    }

    /**
     * 按样式格式化时间戳（秒），样式见 TimeFormatter.formatTimestampStyled
     */
    public static String formatTimeByType(int time, int type) {
        // The type value picks the output style inside TimeFormatter; this wrapper does not check
        // it.
        return TimeFormatter.formatTimestampStyled(time, type);
    }
}
