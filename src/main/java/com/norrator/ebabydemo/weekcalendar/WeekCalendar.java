/*
 * Shows one Monday-to-Sunday week in a grid, with a month label, previous and next buttons and a
 * row of weekday names. firstDay holds the Monday on screen. The buttons move it by seven days,
 * and showWeek rebuilds the seven dates, updates the label and notifies the month listener.
 * selectedDate starts at today, changes when a cell is tapped and is highlighted in any week that
 * contains it. The first showWeek runs in the constructor before any listener can be set, so
 * onCurrentMonthDate reports only later weeks.
 */
package com.norrator.ebabydemo.weekcalendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 周日历：显示一周（周一到周日），左右切换上一周 / 下一周，点击某天回调日期（y-M-d，不补零）。
 * 标记的日期（yyyy-MM-dd）加粗显示。
 */
public class WeekCalendar extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(String date);
    }

    public interface OnCurrentMonthDateListener {
        void onCurrentMonthDate(String date, String monthAndYear);
    }

    /**
     * Read once at construction and not refreshed afterwards.
     */
    private final CalendarDate today;
    private CalendarDate selectedDate;
    private CalendarDate firstDay;
    /**
     * Matched by exact string, so entries must be zero-padded; a month written as 3 instead of 03
     * never matches.
     */
    private final List<String> selectDates = new ArrayList<>();
    private final DayAdapter dayAdapter;
    private final TextView monthText;
    private OnDateClickListener onDateClickListener;
    private OnCurrentMonthDateListener onCurrentMonthDateListener;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_week_calendar, this);
        Calendar calendar = Calendar.getInstance();
        today = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        selectedDate = today;
        monthText = (TextView) findViewById(R.id.tv_week_month);

        // 星期名称，周一在前
        LinearLayout namesLayout = (LinearLayout) findViewById(R.id.ll_week_names);
        // Width 0 with weight 1 splits the row evenly among the names.
        for (String name : CalendarUtils.getWeekNames(context).values()) {
            TextView nameText = new TextView(context);
            nameText.setText(name);
            nameText.setGravity(Gravity.CENTER);
            namesLayout.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        GridView daysGrid = (GridView) findViewById(R.id.gv_week_days);
        dayAdapter = new DayAdapter(context);
        daysGrid.setAdapter(dayAdapter);
        daysGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // sameDay compares fields, so the highlight follows the date, not the cell
                // position, when the user pages between weeks.
                selectedDate = (CalendarDate) dayAdapter.getItem(position);
                dayAdapter.notifyDataSetChanged();
                if (onDateClickListener != null) {
                    onDateClickListener.onDateClick(format(selectedDate));
                }
            }
        });
        findViewById(R.id.tv_week_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstDay is only ever set by showWeek, first to a Monday and then in steps of
                // seven days, so every week shown starts on Monday.
                showWeek(step(firstDay, -7));
            }
        });
        findViewById(R.id.tv_week_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeek(step(firstDay, 7));
            }
        });
        // 本周的周一
        showWeek(step(today, -((today.dayOfWeek + 6) % 7)));
    }

    /**
     * 今天，格式 y-M-d（不补零）
     */
    public String getToday() {
        return format(today);
    }

    /**
     * 需要标记的日期，格式 yyyy-MM-dd
     */
    public void setSelectDates(List<String> dates) {
        selectDates.clear();
        if (dates != null) {
            selectDates.addAll(dates);
        }
        dayAdapter.notifyDataSetChanged();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    public void setOnCurrentMonthDateListener(OnCurrentMonthDateListener listener) {
        this.onCurrentMonthDateListener = listener;
    }

    private void showWeek(CalendarDate monday) {
        firstDay = monday;
        List<CalendarDate> week = new ArrayList<>();
        CalendarDate date = monday;
        for (int i = 0; i < 7; i++) {
            week.add(date);
            date = CalendarUtils.getNextDay(date);
        }
        dayAdapter.setDays(week);
        // Taken from the Monday, so a week that runs into the next month shows the earlier month.
        String monthAndYear = monday.year + "年" + monday.month + "月";
        monthText.setText(monthAndYear);
        if (onCurrentMonthDateListener != null) {
            onCurrentMonthDateListener.onCurrentMonthDate(format(monday), monthAndYear);
        }
    }

    private static CalendarDate step(CalendarDate from, int days) {
        CalendarDate date = from;
        // Walks one day per step through CalendarUtils. The constructor steps back (dayOfWeek + 6)
        // % 7 days: Wednesday (3) goes back 2 days to Monday, Sunday (0) goes back 6.
        for (int i = 0; i < Math.abs(days); i++) {
            date = days > 0 ? CalendarUtils.getNextDay(date) : CalendarUtils.getPreviousDay(date);
        }
        return date;
    }

    private static String format(CalendarDate date) {
        // No zero padding, unlike the marked-date keys that bindView builds.
        return date.year + "-" + date.month + "-" + date.day;
    }

    private static boolean sameDay(CalendarDate a, CalendarDate b) {
        return a.year == b.year && a.month == b.month && a.day == b.day;
    }

    private class DayAdapter extends ViewHolderAdapter<CalendarDate> {

        DayAdapter(Context context) {
            super(context, null);
        }

        void setDays(List<CalendarDate> days) {
            // A fresh list, so later changes to the caller's list do not alter the grid.
            items = new ArrayList<>(days);
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_week_day;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolderAdapter<CalendarDate>.ViewHolder holder) {
            CalendarDate date = (CalendarDate) getItem(position);
            TextView dayText = holder.findView(R.id.tv_week_day);
            dayText.setText(String.valueOf(date.day));
            boolean marked = selectDates.contains(
                    String.format(Locale.US, "%d-%02d-%02d", date.year, date.month, date.day));
            dayText.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
            // Both the selected state and the background come from the same sameDay test.
            dayText.setSelected(sameDay(date, selectedDate));
            dayText.setBackgroundColor(context.getResources().getColor(
                    sameDay(date, selectedDate) ? R.color.diet_calendar_selected : R.color.transparent));
            return convertView;
        }
    }
}
