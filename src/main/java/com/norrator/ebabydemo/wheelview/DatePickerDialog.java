/*
 * Builds a dialog at the bottom of the screen with year, month and day pickers limited to a
 * start–end range, and reports the choice as y-M-d when OK is pressed. The choice lives in year,
 * month and day. Each picker's listener stores its value and refills the pickers below it, so
 * fillYears, fillMonths and fillDays clamp the lower fields to what the range allows under the new
 * upper ones. Cancel and OK both dismiss the dialog; only OK calls the listener.
 */
package com.norrator.ebabydemo.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日选择对话框（三个 PickerView），选中结果以 "yyyy-M-d" 回调
 */
public class DatePickerDialog implements View.OnClickListener {

    public interface OnDateSelectListener {
        void onDateSelected(String time);
    }

    private OnDateSelectListener listener;
    private Dialog dialog;
    private TextView titleView;
    private PickerView yearPicker, monthPicker, dayPicker;
    private Calendar start, end;
    private int year, month, day;

    /**
     * @param startDate 可选的第一天，"yyyy-M-d"
     * @param endDate   可选的最后一天，"yyyy-M-d"
     * @param mode      精度，只用到 "day"（年、月、日）
     */
    public DatePickerDialog(Context context, OnDateSelectListener listener, String startDate, String endDate, String mode) {
        this.listener = listener;
        start = toCalendar(startDate);
        end = toCalendar(endDate);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        titleView = (TextView) view.findViewById(R.id.tv_date_picker_title);
        yearPicker = (PickerView) view.findViewById(R.id.picker_year);
        monthPicker = (PickerView) view.findViewById(R.id.picker_month);
        dayPicker = (PickerView) view.findViewById(R.id.picker_day);
        view.findViewById(R.id.tv_date_picker_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_date_picker_ok).setOnClickListener(this);

        // 默认选中今天，超出范围时取最近的一端
        Calendar now = Calendar.getInstance();
        // With a range that ended before today, now is after end, so the pickers open on the end
        // date.
        if (now.before(start)) {
            now = start;
        } else if (now.after(end)) {
            now = end;
        }
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);

        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                year = Integer.parseInt(text);
                // A new year can narrow the months: with start in May, moving to the start year
                // lifts month 2 up to 5 and then refits the days.
                fillMonths();
            }
        });
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                month = Integer.parseInt(text);
                // The day count follows the month: day 31 clamps to 30 in a 30-day month, or to 28
                // or 29 in February.
                fillDays();
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                day = Integer.parseInt(text);
            }
        });
        fillYears();

        dialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Sends the current fields even if no picker was moved, so pressing OK at once returns the
        // initial date.
        if (v.getId() == R.id.tv_date_picker_ok && listener != null) {
            listener.onDateSelected(year + "-" + month + "-" + day);
        }
        dialog.dismiss();
    }

    private void fillYears() {
        year = clamp(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        setItems(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        fillMonths();
    }

    private void fillMonths() {
        // Only the start and end years are partial: start in March and end in October give months
        // 3–12 in the start year, 1–10 in the end year and 1–12 in between.
        int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        month = clamp(month, first, last);
        setItems(monthPicker, first, last, month);
        fillDays();
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int first = 1;
        // Uses day 1 rather than the stored day so a day of 31 cannot roll into the next month;
        // getActualMaximum then gives the month's length, 29 for a leap February.
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) {
            first = start.get(Calendar.DAY_OF_MONTH);
        }
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) {
            last = end.get(Calendar.DAY_OF_MONTH);
        }
        // Clamped before setItems so the selection is one of the new items.
        day = clamp(day, first, last);
        setItems(dayPicker, first, last, day);
    }

    private void setItems(PickerView picker, int first, int last, int selected) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            items.add(String.valueOf(i));
        }
        picker.setData(items);
        picker.setSelected(String.valueOf(selected));
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    private static Calendar toCalendar(String date) {
        Calendar c = Calendar.getInstance();
        Date d = TimeFormatter.parseDate(date, "yyyy-M-d");
        // When parseDate gives null, the Calendar keeps the current moment, so that bound becomes
        // now.
        if (d != null) {
            c.setTime(d);
        }
        return c;
    }
}
