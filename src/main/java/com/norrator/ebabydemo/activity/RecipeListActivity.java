/*
 * Shows the recipes for one day in a list and lets the user pick another day from a popup calendar
 * whose days with recipes are marked. Two requests feed one response handler: requestRecipeDetail
 * loads a day's dishes into foodList, and requestMonthRecipes loads the dates to mark, each time
 * the popup opens and whenever the calendar reports a month change. Both replies arrive in
 * onResponseSuccess, which branches on the shared requestType field. Picking a date closes the
 * popup, rewrites the date and weekday header and requests that day.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.RecipeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.CurrentDayFoodResponseEntity;
import com.norrator.ebabydemo.entity.response.CurrentMopnthRecipesrespnse;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PopupHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.NeewCalendar;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class RecipeListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, NeewCalendar.CalendarListener {
    private ArrayList<String> dates = new ArrayList<>();
    private TextView dateTitle;
    private TextView dateText;
    private TextView weekText;
    private View timeView;
    private View imgArrow;
    private View foodContent;
    private View emptyView;
    private View popupView;
    private NeewCalendar calendarView;
    private RecipeAdapter adapter;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private Calendar calendar;
    private int popupWidth;
    private List<CurrentDayFoodResponseEntity.DataBean> foodList = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    /**
     * Holds yyyy-MM-dd text once a date is picked from the calendar; onDateSelected splits it on -
     * to build the header.
     */
    private String selectedDate;
    // 0: dates of the month that have recipes, 1: recipes of the selected day
    private int requestType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recipe_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before the weekday label is set below, because formatWeekDay reuses the
        // calendar field created here.
        initPopupCalendar();
        imgArrow = findViewById(R.id.img_arrow);
        foodContent = findViewById(R.id.rl_food_content);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateText = findViewById(R.id.tv_date);
        weekText = findViewById(R.id.tv_week);
        emptyView = findViewById(R.id.rl_empty_view);
        timeView = findViewById(R.id.time);
        // Same view as dateText, so tapping the date text is what opens the calendar popup.
        dateTitle = findViewById(R.id.tv_date);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecipeAdapter(this, foodList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        weekText.setText(formatWeekDay(Calendar.getInstance().getTime()));
        String[] strings = TimeFormatter.formatCurrentDate(4).split("-");
        // The current date in TimeFormatter style 4 is split on - and its first two parts are
        // shown around 月/, so that style must yield at least two parts.
        dateText.setText(strings[0] + "月/" + strings[1]);
        selectedDate = TimeFormatter.formatCurrentDate(2);
        // Loads today's recipes on open. Each request's listener sets requestType just before its
        // reply is parsed.
        requestRecipeDetail(selectedDate);

        dateTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_date:
                showCalendarPopup();
                break;
            default:
                break;
        }
    }


    private void showCalendarPopup() {
        // Refreshes the marked dates every time the popup opens, starting from the date given by
        // TimeFormatter style 1.
        requestMonthRecipes(TimeFormatter.formatCurrentDate(1));
        imgArrow.setRotation(180);
        // Dims the list behind the popup with a black background at alpha 90 of 255; the dismiss
        // listener below removes it and turns the arrow back.
        foodContent.setBackgroundColor(getResources().getColor(R.color.black));
        foodContent.getBackground().setAlpha(90);
        // popupWidth is one hundredth of the screen width, so this passes six hundredths of it,
        // e.g. 60 on a screen 1080 pixels wide, together with -10.
        PopupHelper.showPopup(this, popupView, timeView, popupWidth * 6, -10);
        PopupHelper.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                foodContent.setBackground(null);
                // 360 degrees looks the same as the unrotated arrow, undoing the 180 set when the
                // popup opened.
                imgArrow.setRotation(360);
            }
        });
    }

    /**
     * The popup view is inflated once and reused on every opening; setting calendarListener is
     * what routes calendar events to onDateSelected and onMonthChanged.
     */
    private void initPopupCalendar() {
        calendar = Calendar.getInstance();
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_calendar_view, null);
        popupWidth = com.miaml.wxplayer.ScreenUtils.getScreenWidth(this) / 100;
        calendarView = popupView.findViewById(R.id.calendar);
        calendarView.calendarListener = this;
    }

    public void requestRecipeDetail(String date) {
        requestType = 1;
        ApiClient.postJson("recipes/detail", ApiRequests.buildDateTokenJson(date), this, typedListener(1));
    }

    private void requestMonthRecipes(String date) {
        requestType = 0;
        ApiClient.postJson("recipes/monthRecipes", ApiRequests.buildDateTokenJson(date), this, typedListener(0));
    }

    /**
     * Setting requestType from the captured type, rather than relying on the value last written by
     * a request method, keeps a month reply from being parsed as a day reply when another request
     * was sent in between. Errors and completion go straight to the activity's own handlers.
     */
    private RequestErrorListener typedListener(final int type) {
        return new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                requestType = type;
                RecipeListActivity.this.onResponseSuccess(response);
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                RecipeListActivity.this.onRequestError(call, e, id);
            }

            @Override
            public void onRequestFinished() {
                RecipeListActivity.this.onRequestFinished();
            }
        };
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int i) {

    }

    /**
     * Reuses the shared calendar field, so it must not run before initPopupCalendar. Example: a
     * Wednesday gives DAY_OF_WEEK 4, index 3, weekDays[3].
     */
    public String formatWeekDay(Date date) {
        calendar.setTime(date);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekDays[index];
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Only a code of 100000 is parsed; any other code shows the reply's message as a toast and
        // leaves the list and calendar as they were.
        if (CommonUtils.getCode(response).equals("100000")) {
            switch (requestType) {
                case 0:
                    CurrentMopnthRecipesrespnse monthRecipes = JsonUtils.fromJson2(response, CurrentMopnthRecipesrespnse.class);
                    if (monthRecipes != null) {
                        List<CurrentMopnthRecipesrespnse.DataBean> data = monthRecipes.getData();
                        int size = data.size();
                        // Drops the previous month's dates so marks do not pile up across months.
                        if (dates != null && dates.size() != 0) {
                            dates.clear();
                        }
                        for (int i = 0; i < size; i++) {
                            // Each entry's date is parsed as an int timestamp and formatted with
                            // TimeFormatter style 2 before it is marked.
                            String s = TimeFormatter.formatTimestampStyled(Integer.valueOf(data.get(i).getDate()), 2);
                            dates.add(s);
                        }
                        calendarView.setMarkedDates(dates);
                    }
                    break;
                case 1:
                    CurrentDayFoodResponseEntity responseEntity = JsonUtils.fromJson2(response, CurrentDayFoodResponseEntity.class);
                    // A reply that fails to parse is treated as an empty day.
                    List<CurrentDayFoodResponseEntity.DataBean> data1 =
                            responseEntity != null ? responseEntity.getData() : null;
                    // foodList is the list given to RecipeAdapter in initViews, so it is cleared
                    // and refilled in place rather than replaced; the empty view shows when no
                    // dishes came back.
                    foodList.clear();
                    if (data1 == null || data1.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        foodList.addAll(data1);
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // Closing the popup first runs its dismiss listener, clearing the dim and resetting the
        // arrow before the new day loads.
        PopupHelper.dismissPopup(this);
        selectedDate = dateFormat.format(date);
        weekText.setText(formatWeekDay(date));
        String[] result = selectedDate.split("-");
        // selectedDate is in yyyy-MM-dd form, so parts 1 and 2 are month and day, shown as month,
        // 月/, day.
        dateText.setText(result[1] + "月/" + result[2]);
        requestRecipeDetail(selectedDate);
    }

    @Override
    public void onMonthChanged(String date) {
        // Only the marks are reloaded for the month the calendar reports; the selected day's list
        // stays as it is.
        requestMonthRecipes(date);
    }

}
