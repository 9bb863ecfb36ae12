package com.norrator.ebabydemo.weekcalendar;

import android.content.Context;

import com.norrator.ebabydemo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarUtils {
    private static int daysOfMonth, firstWeekday, lastWeekday;

    /**
     * Keys follow the 0 = Sunday weekday numbering used by getFirstWeekday; insertion order keeps
     * Monday first.
     */
    public static Map<Integer, String> getWeekNames(Context context) {
        Map<Integer, String> weekNames = new LinkedHashMap<>();
        weekNames.put(1, context.getString(R.string.Monday));
        weekNames.put(2, context.getString(R.string.Tuesday));
        weekNames.put(3, context.getString(R.string.Wednesday));
        weekNames.put(4, context.getString(R.string.Thursday));
        weekNames.put(5, context.getString(R.string.Friday));
        weekNames.put(6, context.getString(R.string.Saturday));
        weekNames.put(0, context.getString(R.string.Sunday));
        return weekNames;
    }

    /**
     * Determine whether it is a leap year or not
     */

    public static boolean isLeapYear(int year) {
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        } else {
            return year % 100 != 0 && year % 4 == 0;
        }
    }


    /**
     * Get how many days of this month
     */
    public static int getDaysInMonth(CalendarDate calendarDate) {
        // Month is 1-based, as in CalendarDate.
        switch (calendarDate.month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                daysOfMonth = isLeapYear(calendarDate.year) ? 29 : 28;
                break;
        }
        return daysOfMonth;
    }


    /**
     * Get the first day is what day of the week
     */
    public static int getFirstWeekday(CalendarDate calendarDate) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1.
        calendar.set(calendarDate.year, calendarDate.month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this yields 0 = Sunday through 6 = Saturday.
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return firstWeekday;
    }

    /**
     * Get the last day is what day of the week
     */
    public static int getLastWeekday(CalendarDate calendarDate) {
        // The last day of a month is the weekday just before the first day of the next month.
        return getPreviousWeekday(getFirstWeekday(getNextMonth(calendarDate)));
    }

    /**
     * Get enough to fill a week before and after the date of the month
     */
    public static List<CalendarDate> getMonthDays(CalendarDate calendarDate) {
        List<CalendarDate> monthDays = new ArrayList<>();
        int firstWeekday = getFirstWeekday(calendarDate);
        int lastWeekday = getLastWeekday(calendarDate);
        monthDays.addAll(getMonthDates(calendarDate));
        // Each step prepends the day before the current head, so the leading days end up in
        // calendar order.
        for (int i = 0; i < firstWeekday; i++) {
            CalendarDate date = getPreviousDay(monthDays.get(0));
            date.previousMonth = true;
            monthDays.add(0, date);
        }
        // Trailing days run up to Saturday (6).
        for (int i = 0; i < 6 - lastWeekday; i++) {
            CalendarDate date = getNextDay(monthDays.get(monthDays.size() - 1));
            date.nextMonth = true;
            monthDays.add(date);
        }
        return monthDays;
    }

    /**
     * Get the date of the month
     */
    public static List<CalendarDate> getMonthDates(CalendarDate calendarDate) {
        List<CalendarDate> dates = new ArrayList<>();
        int monthDays = getDaysInMonth(calendarDate);
        // ++i numbers the days from 1 to monthDays.
        for (int i = 0; i < monthDays; ) {
            dates.add(new CalendarDate(calendarDate.year, calendarDate.month, ++i));
        }
        return dates;
    }

    /**
     * Every 7 days of data is a group that is a week of data
     */
    public static Map<Integer, List> groupByWeek(List<CalendarDate> dateList) {
        Map<Integer, List> weeksMap = new LinkedHashMap<>();
        // Only complete weeks are kept; any remainder beyond a multiple of 7 is dropped. For
        // example, 35 dates give weeks 0 to 4.
        int length = dateList.size() / 7;
        for (int i = 0; i < length; i++) {
            List<CalendarDate> dates = new ArrayList<>();
            int j = i * 7;
            for (; j < i * 7 + 7; j++) {
                dates.add(dateList.get(j));
                weeksMap.put(i, dates);
            }
        }
        return weeksMap;
    }

    /**
     * Index of the week that contains the given date (matched by day and month)
     */
    public static int findWeekIndex(Map<Integer, List> weeksMap, CalendarDate calendarDate) {
        // The index follows the map's insertion order, starting at 0 for the first week.
        int index = -1;
        Iterator iterator = weeksMap.entrySet().iterator();
        while (iterator.hasNext()) {
            index++;
            Map.Entry<Integer, List> entry = (Map.Entry) iterator.next();
            List<CalendarDate> dateList = entry.getValue();
            for (int i = 0; i < dateList.size(); i++) {
                // The year is not compared, and padded days from neighbouring months can match, so
                // the first week holding that day and month wins.
                if (dateList.get(i).day == calendarDate.day && dateList.get(i).month == calendarDate.month) {
                    return index;
                }
            }
        }
        // When no week matches, the first week is returned.
        return 0;
    }

    /**
     * Get specified day before the date
     */
    public static CalendarDate getPreviousDay(CalendarDate calendarDate) {
        CalendarDate previousDate = new CalendarDate();
        previousDate.dayOfWeek = getPreviousWeekday(calendarDate.dayOfWeek);
        //Month before the specified date
        CalendarDate previousMonth = getPreviousMonth(calendarDate);
        //If the specified date is the first in this month then you need to take care of cross-month problem
        if (calendarDate.day == 1) {
            // The last day of the previous month, with the year rolled back when going from
            // January.
            previousDate.day = getDaysInMonth(previousMonth);
            previousDate.month = previousMonth.month;
            previousDate.year = previousMonth.year;
        } else {
            previousDate.day = calendarDate.day - 1;
            previousDate.month = calendarDate.month;
            previousDate.year = calendarDate.year;
        }
        return previousDate;
    }

    /**
     * Get the next day of the specified date
     */
    public static CalendarDate getNextDay(CalendarDate calendarDate) {
        CalendarDate nextDate = new CalendarDate();
        CalendarDate nextMonth = getNextMonth(calendarDate);
        nextDate.dayOfWeek = getNextWeekday(calendarDate.dayOfWeek);
        //If the specified date is the last in this month then you need to take care of cross-month problem
        if (calendarDate.day == getDaysInMonth(calendarDate)) {
            nextDate.day = 1;
            nextDate.month = nextMonth.month;
            nextDate.year = nextMonth.year;
        } else {
            nextDate.day = calendarDate.day + 1;
            nextDate.month = calendarDate.month;
            nextDate.year = calendarDate.year;
        }
        return nextDate;
    }

    /**
     * Get the next month of the specified date of the object, day unchanged
     */
    public static CalendarDate getNextMonth(CalendarDate calendarDate) {
        CalendarDate nextMonth = new CalendarDate();
        if (calendarDate.month == 12) {
            nextMonth.month = 1;
            nextMonth.year = calendarDate.year + 1;
            nextMonth.day = calendarDate.day;
        } else {
            nextMonth.month = calendarDate.month + 1;
            nextMonth.year = calendarDate.year;
            nextMonth.day = calendarDate.day;
        }
        return nextMonth;
    }

    /**
     * Get the previous month of the specified date of the object, day unchanged
     */
    public static CalendarDate getPreviousMonth(CalendarDate calendarDate) {
        CalendarDate previousMonth = new CalendarDate();
        if (calendarDate.month == 1) {
            previousMonth.month = 12;
            previousMonth.year = calendarDate.year - 1;
            previousMonth.day = calendarDate.day;
        } else {
            previousMonth.month = calendarDate.month - 1;
            previousMonth.year = calendarDate.year;
            previousMonth.day = calendarDate.day;
        }
        return previousMonth;
    }

    /**
     * Weekday before the given one (0 = Sunday)
     */
    public static int getPreviousWeekday(int weekday) {
        return weekday == 0 ? 6 : weekday - 1;
    }

    /**
     * Weekday after the given one (0 = Sunday)
     */
    public static int getNextWeekday(int weekday) {
        return weekday == 6 ? 0 : weekday + 1;
    }


}
