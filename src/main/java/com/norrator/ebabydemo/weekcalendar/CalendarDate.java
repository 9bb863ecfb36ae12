/*
 * Holds one calendar day in public fields; the three-argument constructor also works out the
 * weekday.
 */
package com.norrator.ebabydemo.weekcalendar;

import java.util.Calendar;

/**
 * 日历中的一天。month 从 1 开始，dayOfWeek 0 = 周日
 */
public class CalendarDate {
    public int year;
    public int month;
    public int day;
    public int dayOfWeek;
    /**
     * 补齐整周时来自上个月 / 下个月的日子
     */
    public boolean previousMonth;
    public boolean nextMonth;

    public CalendarDate() {
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and fields, so the weekday comes only from the given
        // date; Calendar's Sunday=1, minus 1, gives 0.
        calendar.clear();
        calendar.set(year, month - 1, day);
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
