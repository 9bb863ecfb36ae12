/*
 * Month calendar that inflates a layout holding a month title, prev and next buttons, a row of
 * weekday names and a grid of day cells. showMonth moves the date to day 1, updates the title, and
 * gives the adapter the day list from CalendarUtils.getMonthDays. The prev and next buttons go
 * through changeMonth, which also reports the new month to the listener. A cell whose yyyy-MM-dd
 * string is in markedDates is bold and uses the marked color, and cells flagged for the previous
 * or next month get another color. Tapping a cell reports that day as a Date at local midnight.
 */
package com.norrator.ebabydemo.view;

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
import com.norrator.ebabydemo.weekcalendar.CalendarDate;
import com.norrator.ebabydemo.weekcalendar.CalendarUtils;
import com.norrator.ebabydemo.weekcalendar.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：周日在前，补齐整周；标记的日期（yyyy-MM-dd）加粗显示。
 * 点某天回调 onDateSelected，切换月份回调 onMonthChanged（yyyy-M）。
 */
public class NeewCalendar extends LinearLayout {

    public interface CalendarListener {
        void onDateSelected(Date date);

        void onMonthChanged(String date);
    }

    /**
     * Callers set this public field directly; every callback checks it for null, so events that
     * happen before it is set are dropped.
     */
    public CalendarListener calendarListener;

    /**
     * This always holds day 1 of the shown month, and the prev and next buttons compute from it.
     */
    private CalendarDate shownMonth;
    private final List<String> markedDates = new ArrayList<>();
    private final DayAdapter dayAdapter;
    private final TextView monthText;

    public NeewCalendar(Context context) {
        this(context, null);
    }

    public NeewCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_neew_calendar, this);
        monthText = (TextView) findViewById(R.id.tv_calendar_month);

        // 星期名称，周日在前（与 CalendarUtils.getMonthDays 一致）
        LinearLayout namesLayout = (LinearLayout) findViewById(R.id.ll_calendar_week_names);
        Map<Integer, String> weekNames = CalendarUtils.getWeekNames(context);
        // The loop expects weekNames to have keys 0 to 6; a missing key gives a null name and an
        // empty label.
        for (int i = 0; i < 7; i++) {
            TextView nameText = new TextView(context);
            nameText.setText(weekNames.get(i));
            nameText.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row into seven equal columns.
            namesLayout.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        GridView daysGrid = (GridView) findViewById(R.id.gv_calendar_days);
        dayAdapter = new DayAdapter(context);
        daysGrid.setAdapter(dayAdapter);
        daysGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarDate date = (CalendarDate) dayAdapter.getItem(position);
                if (calendarListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear() removes the time fields, so the Date falls at midnight of that day
                    // in the default time zone; CalendarDate months start at 1, hence the minus
                    // one.
                    calendar.clear();
                    calendar.set(date.year, date.month - 1, date.day);
                    calendarListener.onDateSelected(calendar.getTime());
                }
            }
        });
        findViewById(R.id.tv_calendar_prev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(CalendarUtils.getPreviousMonth(shownMonth));
            }
        });
        findViewById(R.id.tv_calendar_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(CalendarUtils.getNextMonth(shownMonth));
            }
        });
        Calendar now = Calendar.getInstance();
        // The view opens on the current month; no onMonthChanged is sent because showMonth is
        // called directly.
        showMonth(new CalendarDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1));
    }

    /**
     * 有食谱的日期，格式 yyyy-MM-dd（两端空白忽略）
     */
    public void setMarkedDates(ArrayList<String> dates) {
        markedDates.clear();
        if (dates != null) {
            for (String date : dates) {
                if (date != null) {
                    // Entries are trimmed so surrounding spaces do not break the exact string
                    // match in bindView; null entries are skipped.
                    markedDates.add(date.trim());
                }
            }
        }
        // Redraws the cells so the bold marks update without changing the month.
        dayAdapter.notifyDataSetChanged();
    }

    private void changeMonth(CalendarDate month) {
        showMonth(month);
        if (calendarListener != null) {
            // The month is reported without zero padding, unlike the yyyy-MM-dd strings compared
            // in bindView.
            calendarListener.onMonthChanged(month.year + "-" + month.month);
        }
    }

    private void showMonth(CalendarDate month) {
        // A new object set to day 1 keeps shownMonth apart from the passed-in object and whatever
        // day it holds.
        shownMonth = new CalendarDate(month.year, month.month, 1);
        monthText.setText(shownMonth.year + "年" + shownMonth.month + "月");
        dayAdapter.setDays(CalendarUtils.getMonthDays(shownMonth));
    }

    private class DayAdapter extends ViewHolderAdapter<CalendarDate> {

        DayAdapter(Context context) {
            // The adapter starts with no items; the constructor's showMonth call supplies the
            // first month's days.
            super(context, null);
        }

        void setDays(List<CalendarDate> days) {
            // The list is copied, so later changes to the caller's list do not reach the grid.
            items = new ArrayList<>(days);
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_calendar_day;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolderAdapter<CalendarDate>.ViewHolder holder) {
            CalendarDate date = (CalendarDate) getItem(position);
            TextView dayText = holder.findView(R.id.tv_calendar_day);
            dayText.setText(String.valueOf(date.day));
            // This builds the same zero-padded form as the marked strings, for example month 3 and
            // day 7 as -03-07 after the year; Locale.US keeps the digits ASCII on any device
            // locale.
            boolean marked = markedDates.contains(
                    String.format(Locale.US, "%d-%02d-%02d", date.year, date.month, date.day));
            dayText.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
            // The marked color wins over the other-month color, so a marked day from an adjacent
            // month still shows as marked.
            dayText.setTextColor(context.getResources().getColor(
                    marked ? R.color.diet_calendar_marked
                            : (date.previousMonth || date.nextMonth) ? R.color.diet_calendar_other : R.color.black));
            return convertView;
        }
    }
}
