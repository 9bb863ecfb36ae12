/*
 * Tells whether the current moment lies between two clock times today. It builds each bound by
 * setting hour, minute and second on a Date that takes today's date, and today's milliseconds,
 * from the system clock.
 */
package com.norrator.ebabydemo.utils;

import java.util.Date;

public class TimeRangeChecker {
    /**
     * @param startHour   开始小时
     * @param startMinute 开始分钟
     * @param startSecond 开始秒
     * @param endHour     结束小时
     * @param endMinute   结束分钟
     * @param endSecond   结束秒
     * @return 是否在这个区间内
     */
    public static boolean isInTimeRange(int startHour, int startMinute, int startSecond,
                                        int endHour, int endMinute, int endSecond) {
        long nowlong = System.currentTimeMillis();
        Date now = new Date(nowlong);

        Date startTime = new Date(); // 初始化Date对象
        startTime.setHours(startHour); // Date 类的一些方法将被弃用
        startTime.setMinutes(startMinute);
        startTime.setSeconds(startSecond);

        Date endTime = new Date();
        endTime.setHours(endHour);
        endTime.setMinutes(endMinute);
        endTime.setSeconds(endSecond);
        boolean effectiveDate = false;

        // A start before the end is a same-day range, such as 08:00:00 to 18:00:00. Both ends
        // count as inside, because only before and after are excluded.
        if (startTime.before(endTime)) {
            if (now.before(startTime) || now.after(endTime))
                effectiveDate = false;
            else
                effectiveDate = true;
        } else {
            // 跨天区间：开始时间取前一天
            startTime.setTime(startTime.getTime() - 1000 * 60 * 60 * 24);
            // For an overnight range of 22:00 to 06:00, the start is now yesterday at 22:00. A
            // time of 03:00 today falls between that and 06:00 today, so it counts as inside.
            if (now.before(startTime) || now.after(endTime)) {
                effectiveDate = false;
            } else {
                effectiveDate = true;
            }
            // Adding the day back gives today's 22:00. Any time from then on, such as 23:00, is
            // inside even though it is after the end; 12:00 stays outside.
            Date nextStartTime = new Date();
            nextStartTime.setTime(startTime.getTime() + 1000 * 60 * 60 * 24);
            if (!now.before(nextStartTime)) {
                effectiveDate = true;
            }

        }
        return effectiveDate;
    }
}
