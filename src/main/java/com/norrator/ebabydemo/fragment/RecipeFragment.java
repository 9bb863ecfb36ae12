/*
 * Shows a day's food list or a weekly cookbook recommended by the school, and the server picks
 * which one. On start, loadSchoolRecommend asks the server. If is_recommend is 1, it shows the
 * cover-flow section and loads the cookbook through loadCookbook. If it is 2, it shows the daily
 * section and loads the selected day's foods. Tapping tv_dietitian opens a calendar popup,
 * requests the month's recipe dates to mark, and a picked date reloads the daily list. Month and
 * day replies share onResponseSuccess, and requestType, set per request by typedListener, decides
 * which entity the reply is parsed into.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DietitianAnalyseActivity;
import com.norrator.ebabydemo.activity.DietitianPersonActivity;
import com.norrator.ebabydemo.activity.DietitianRecipeActivity;
import com.norrator.ebabydemo.adapter.RecipeAdapter;
import com.norrator.ebabydemo.adapter2.WeekRecipeAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.CurrentDayFoodResponseEntity;
import com.norrator.ebabydemo.entity.response.CurrentMopnthRecipesrespnse;
import com.norrator.ebabydemo.entity.response.die.SchoolRecommendEntity;
import com.norrator.ebabydemo.entity.response.die.WeekRecipeEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PopupHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.NeewCalendar;
import com.norrator.ebabydemo.wheelview.StringUtils;
import com.norrator.ebabydemo.wheelview.TimeFormatter;
import com.miaml.wxplayer.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import recycler.coverflow.RecyclerCoverFlow;

public class RecipeFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, NeewCalendar.CalendarListener {

    /**
     * Date header, set to the selected date with its dash-separated parts joined by dots.
     */
    private TextView dateTextView;
    private TextView weekTextView;
    private TextView dateView;
    private TextView dietitianView;
    /**
     * Shared Calendar that formatWeekday reuses to read the day of week; initCalendarPopup creates
     * it.
     */
    private Calendar calendar;
    /**
     * Captured once in initViews; formatWeekday compares its year and month against the shown
     * date.
     */
    private Date today;
    private View todayMarkView;
    private View arrowView;
    private View emptyLayout;
    private View contentLinear2;
    /**
     * One hundredth of the screen width in pixels; showCalendarPopup passes six of these to
     * PopupHelper.showPopup.
     */
    private int popupWidth;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * The day whose foods are shown; onDateSelected sets it in yyyy-MM-dd form and passes it to
     * loadDailyRecipes.
     */
    private String selectedDate;
    private SimpleDateFormat dateFormat;
    private NeewCalendar calendarView;
    /**
     * The same list instance is handed to recipeAdapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private List<CurrentDayFoodResponseEntity.DataBean> dailyFoods = new ArrayList<>();
    /**
     * Meal lists of the week most recently tapped in the cover flow, or null when that week has no
     * such meal; onItemChildClick reads them to pick a menu id.
     */
    private List<WeekRecipeEntity.DataBean.WeekBean.MorningBean> morningMenus;
    private List<WeekRecipeEntity.DataBean.WeekBean.NoonBean> noonMenus;
    private List<WeekRecipeEntity.DataBean.WeekBean.NightBean> nightMenus;
    private RecipeAdapter recipeAdapter;
    private View popupView;
    /**
     * Dates marked on the calendar; a month reply refills it before it is passed to
     * calendarView.setMarkedDates.
     */
    private ArrayList<String> dateList = new ArrayList<>();
    /**
     * Chooses how the shared onResponseSuccess parses a reply. 0 means a month-dates reply and 1
     * means a single day's foods. Each request's listener sets it just before its reply is parsed.
     */
    private int requestType = 0;
    private View timeView;
    //推荐菜谱
    private RecyclerCoverFlow coverFlow;
    private LinearLayout schoolLayout;
    /**
     * Backing list of coverFlowAdapter, replaced in place by loadCookbook.
     */
    private List<WeekRecipeEntity.DataBean.WeekBean> weekRecipes = new ArrayList<>();
    private WeekRecipeAdapter coverFlowAdapter;
    private WeekRecipeEntity.DataBean.WeekBean selectedWeek;
    private TextView dietitianNameView;
    private TextView lookDietitianView;
    /**
     * Analysis text and dietitian id from the cookbook reply; they stay null until loadCookbook
     * succeeds, and tv_look_dietitian refuses to open without the id.
     */
    private String dietitianContent;
    private String dietitianId;
    private View emptyView;
    private TextView indicatorTextView;
    private View schoolView;
    @Override
    protected int getLayoutId() {
        return R.layout.fargment_recipe;
    }

    @Override
    protected void initViews(View view) {

        // Must run before formatWeekday at the header setup below, because formatWeekday uses the
        // calendar field this creates.
        initCalendarPopup();
        // Also needed before formatWeekday, which compares against today; todayMarkView must be
        // found before that call for the same reason.
        today = Calendar.getInstance().getTime();


        schoolView = view.findViewById(R.id.rl_school);
        emptyView = view.findViewById(R.id.tv_empty_view);
        indicatorTextView = (TextView) view.findViewById(R.id.tv_indicator_text);

        arrowView = view.findViewById(R.id.img_arrow);
        dateTextView = (TextView) view.findViewById(R.id.tv_date);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        weekTextView = (TextView) view.findViewById(R.id.tv_week);
        dietitianView = (TextView) view.findViewById(R.id.tv_dietitian);
        todayMarkView = view.findViewById(R.id.img_data);
        contentLinear2 = view.findViewById(R.id.rl_food_content);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        emptyLayout = view.findViewById(R.id.rl_empty_view);
        timeView = view.findViewById(R.id.time);
        dateView = (TextView) view.findViewById(R.id.tv_date);

        // Child clicks from this adapter and from coverFlowAdapter both arrive at
        // onItemChildClick.
        recipeAdapter = new RecipeAdapter(getActivity(), dailyFoods);
        rv.addItemDecoration(new SpaceItemDecoration(20));
        rv.setAdapter(recipeAdapter);
        recipeAdapter.setOnItemChildClickListener(this);
        dietitianView.setOnClickListener(this);

        weekTextView.setText(formatWeekday(Calendar.getInstance().getTime()));
        // Splits the current date on dashes and joins the first three pieces with dots.
        String[] str = TimeFormatter.formatCurrentDate(3).split("-");
        dateTextView.setText(str[0] + "." + str[1] + "." + str[2]);
        selectedDate = TimeFormatter.formatCurrentDate(2);


        schoolLayout = (LinearLayout)view.findViewById(R.id.ll_school_dietitian);
        dietitianNameView = (TextView)view.findViewById(R.id.tv_dietitian_name);
        lookDietitianView = (TextView)view.findViewById(R.id.tv_look_dietitian);
        coverFlow = (RecyclerCoverFlow) view.findViewById(R.id.convertFlow);
        dietitianNameView.setOnClickListener(this);
        lookDietitianView.setOnClickListener(this);
        coverFlowAdapter = new WeekRecipeAdapter(20, getActivity(), weekRecipes);
        coverFlow.setAdapter(coverFlowAdapter);
        coverFlowAdapter.setOnItemChildClickListener(this);

        // Both the daily section and the school section start hidden; the isRecommend reply
        // reveals one of them.
        schoolView.setVisibility(View.GONE);

        schoolLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadSchoolRecommend();
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
    }


    @Override
    public void onClick(View v) {
        // The BaseFragment handler runs first for every click; the cases below only add behaviour
        // for these ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_dietitian:
                showCalendarPopup();
                break;
            // dietitianId comes only from a successful cookbook reply, so before then the user is
            // asked to re-enter.
            case R.id.tv_look_dietitian:

                if (StringUtils.isEmpty(dietitianId)) {
                    ToastUtil.getInstance().show("获取数据失败，请重新进入！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", dietitianId);
                CommonUtils.startActivity(getActivity(), DietitianPersonActivity.class, bundle,
                        false);
                break;

        }
    }

    //是否学校推荐的
    private void loadSchoolRecommend(){

        Logger.logError("这里是学校是否推荐" + ApiRequests.tokenParams());
        // Only code 100000 with a non-null data object changes the UI; any other is_recommend
        // value, an error or a failed parse leaves both sections hidden.
        ApiClient.getParentV2("dietitian/isRecommend", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonString) {
                Logger.logError("这里是学校是否推荐" + jsonString);
                String code = CommonUtils.getCode(jsonString);
                if (code.equals("100000")){
                    SchoolRecommendEntity entity = JsonUtils.fromJson2(jsonString,SchoolRecommendEntity.class);
                    if (entity != null && entity.getData() != null){
                        if (entity.getData().getIs_recommend() ==1){
                            schoolView.setVisibility(View.GONE);
                            schoolLayout.setVisibility(View.VISIBLE);
                            // The school section is shown before the cookbook arrives;
                            // loadCookbook later shows emptyView if the cookbook has no weeks.
                            loadCookbook(entity.getData().getCookbook_id());
                        }else if (entity.getData().getIs_recommend() == 2){
                            schoolView.setVisibility(View.VISIBLE);
                            schoolLayout.setVisibility(View.GONE);
                            // Daily mode loads the foods of selectedDate, which initViews set to
                            // the current date.
                            loadDailyRecipes(selectedDate);
                        }

                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int status) {
                Logger.logError("这里是学校是否推荐" + e.toString());
            }

            @Override
            public void onRequestFinished() {
                Logger.logError("这里是学校是否推荐错误");
            }
        });
    }

    /**
     * Loads a recommended cookbook's weekly menus into the cover flow. It replaces the contents of
     * weekRecipes, so calling it again does not duplicate the weeks.
     */
    private void loadCookbook(String id) {
        // A reply without data or without a week list changes nothing, so the previous weeks stay
        // on screen.
        ApiClient.getParentV2("dietitian/getCookbookDetails", ApiRequests.idParamsAlt(id), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonString) {
                Logger.logError("这里是推荐的食谱" + jsonString);
                String code = CommonUtils.getCode(jsonString);
                if (code.equals("100000")) {
                    WeekRecipeEntity entity = JsonUtils.fromJson2(jsonString, WeekRecipeEntity.class);
                    if (entity != null && entity.getData() != null && entity.getData().getWeek() != null) {
                        dietitianNameView.setText("#由"+entity.getData().getName()+"特别推荐#");
                        dietitianContent = entity.getData().getContent();
                        dietitianId = entity.getData().getDietitian_id();
                        // The list contents are replaced. The adapter holds this same
                        // list instance, so notifyDataSetChanged is enough to refresh it.
                        weekRecipes.clear();
                        weekRecipes.addAll(entity.getData().getWeek());
                        if (weekRecipes.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                            indicatorTextView.setText("没有数据");
                        }else {

                            emptyView.setVisibility(View.GONE);
                        }

                        coverFlowAdapter.notifyDataSetChanged();
                        // Runs after the adapter is notified so that the scroll works on the new
                        // items.
                        scrollToToday();
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int status) {
                // A failed request shows the failure text but leaves any weeks loaded earlier in
                // place.
                emptyView.setVisibility(View.VISIBLE);
                indicatorTextView.setText("获取数据失败");


            }

            @Override
            public void onRequestFinished() {
                // Called only when there is no network and no request is sent.
                emptyView.setVisibility(View.VISIBLE);
                indicatorTextView.setText("连接错误");

            }
        });
    }

    /**
     * Scrolls the cover flow so that Monday through Friday land on items 0 to 4; the weekend days
     * reach the default branch and do not scroll.
     */
    private void scrollToToday() {
        int position = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Skips the scroll when the day lies beyond the list. For example, Friday (6) with three
        // weeks loaded gives 6 - 2 = 4 >= 3, so it returns.
        if (position - 2>= weekRecipes.size()){
            return;
        }
        switch (position) {
            case Calendar.MONDAY:
                coverFlow.smoothScrollToPosition(0);
                break;
            case Calendar.TUESDAY:
                coverFlow.smoothScrollToPosition(1);
                break;
            case Calendar.WEDNESDAY:
                coverFlow.smoothScrollToPosition(2);
                break;
            case Calendar.THURSDAY:
                coverFlow.smoothScrollToPosition(3);
                break;
            case Calendar.FRIDAY:
                coverFlow.smoothScrollToPosition(4);
                break;
            default:
                break;
        }
    }

    private void showCalendarPopup() {

        // Each opening asks for the current month's recipe dates again, so the marks reflect the
        // latest reply.
        loadMonthRecipes(TimeFormatter.formatCurrentDate(1));
        arrowView.setRotation(180f);
        // Dims the content behind the popup with black at alpha 90 of 255; the dismiss listener
        // below removes it.
        contentLinear2.setBackgroundColor(getResources().getColor(R.color.black));
        contentLinear2.getBackground()
                .setAlpha(90);
        PopupHelper.showPopup(getActivity(), popupView, timeView, popupWidth * 6, -10);
        // The listener is attached to the window that PopupHelper keeps in popupWindow, which is
        // read after showPopup, and it clears the dimming and turns the arrow back.
        PopupHelper.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                contentLinear2.setBackground(null);
                arrowView.setRotation(360f);
            }
        });
    }

    /**
     * Inflates the calendar popup once and registers this fragment as its listener, so
     * onDateSelected and onMonthChanged come back here.
     */
    private void initCalendarPopup() {
        calendar = Calendar.getInstance();
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar_view, null);
        popupWidth = ScreenUtils.getScreenWidth(getActivity()) / 100;
        calendarView = (NeewCalendar) popupView.findViewById(R.id.calendar);
        calendarView.calendarListener = this;
    }


    /**
     * Posts the date with the token to recipes/detail; the reply is parsed as one day's foods.
     */
    public void loadDailyRecipes(String date) {
        // The request's own listener sets requestType again when its reply arrives.
        requestType = 1;
        Log.i("时间456", ApiRequests.buildDateTokenJson(date));
        ApiClient.postJson("recipes/detail",
                ApiRequests.buildDateTokenJson(date),
                getActivity(),
                typedListener(1));
    }

    /**
     * Posts a month date to recipes/monthRecipes; the reply lists the days that have recipes,
     * which are used as calendar marks.
     */
    private void loadMonthRecipes(String date) {
        requestType = 0;
        ApiClient.postJson("recipes/monthRecipes", ApiRequests.buildDateTokenJson(date),
                getActivity(), typedListener(0));
    }

    /**
     * Wraps the fragment's own handlers so that each reply sets requestType to the type of its own
     * request just before parsing, even if a later request changed the field meanwhile. Errors and
     * the finished callback go straight to the fragment's handlers.
     */
    private RequestErrorListener typedListener(final int type) {
        return new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonString) {
                requestType = type;
                RecipeFragment.this.onResponseSuccess(jsonString);
            }

            @Override
            public void onRequestError(Call call, Exception e, int status) {
                RecipeFragment.this.onRequestError(call, e, status);
            }

            @Override
            public void onRequestFinished() {
                RecipeFragment.this.onRequestFinished();
            }
        };
    }

    @Override
    public void onDateSelected(Date date) {
        // The popup is closed before the header and the list are updated for the picked date.
        PopupHelper.dismissPopup(getActivity());
        selectedDate = dateFormat.format(date);
        weekTextView.setText(formatWeekday(date));
        String[] str = selectedDate.split("-");
        dateTextView.setText(str[0] + "." + str[1] + "." + str[2]);
        loadDailyRecipes(selectedDate);
    }

    /**
     * Returns the Chinese weekday name and, as a side effect, shows todayMarkView when the date's
     * year and month equal today's and its day of month equals the current day. For a Wednesday,
     * DAY_OF_WEEK is 4, so the index is 3 and the result is "星期三".
     */
    public String formatWeekday(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() &&
                calendar.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE)) {
            todayMarkView.setVisibility(View.VISIBLE);
        } else {
            todayMarkView.setVisibility(View.INVISIBLE);
        }

        this.calendar.setTime(date);
        int i = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 to 7, so the index stays in 0 to 6 and this guard only clamps a
        // value below zero.
        if (i < 0) i = 0;
        return weekNames[i];
    }

    @Override
    public void onResponseSuccess(String jsonString) {
        super.onResponseSuccess(jsonString);
        String code = CommonUtils.getCode(jsonString);
        // 100000 is the success code; any other code shows the server's message as a toast and
        // keeps the current data.
        if (code.equals("100000")) {
            switch (requestType) {
                case 0:
                    CurrentMopnthRecipesrespnse entity =
                            JsonUtils.fromJson2(jsonString, CurrentMopnthRecipesrespnse.class);
                    if (entity != null) {
                        List<CurrentMopnthRecipesrespnse.DataBean> list = entity.getData();
                        // Each entry's date is a numeric timestamp string parsed with
                        // Integer.valueOf, then formatted in style 2 for the calendar.
                        int count = list.size();
                        if (dateList != null && dateList.size() != 0){
                            dateList.clear();
                        }
                        for (int i = 0; i < count; i++) {
                            String date =
                                    TimeFormatter.formatTimestampStyled(Integer.valueOf(list.get(i).getDate()), 2);
                            dateList.add(date);
                        }

                        calendarView.setMarkedDates(dateList);
                    }
                    break;
                case 1:
                    CurrentDayFoodResponseEntity dailyEntity =
                            JsonUtils.fromJson2(jsonString, CurrentDayFoodResponseEntity.class);
                    // A reply that fails to parse is treated as an empty day.
                    List<CurrentDayFoodResponseEntity.DataBean> list =
                            dailyEntity != null ? dailyEntity.getData() : null;
                    // The old foods are cleared before the new ones are added, so an empty or
                    // unparsable reply leaves the list empty with emptyLayout shown.
                    dailyFoods.clear();
                    if (list != null && list.size() != 0) {
                        dailyFoods.addAll(list);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    recipeAdapter.notifyDataSetChanged();
                    break;
            }

        } else {
            ToastUtil.getInstance()
                    .show(CommonUtils.getMsg(jsonString));
        }
    }

    /**
     * The calendar reports a month change, and that month's marks are requested.
     */
    @Override
    public void onMonthChanged(String date) {
        loadMonthRecipes(date);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int i) {
        // Only acts while coverFlow is visible; the tapped item is read from the adapter that sent
        // the click and cast to a week.
        if (coverFlow.getVisibility() == View.VISIBLE){
            if (adapter != null) {
                selectedWeek = ((WeekRecipeEntity.DataBean.WeekBean) adapter.getData().get(i));
                if(selectedWeek.getMorning() != null) {
                    morningMenus = ((WeekRecipeEntity.DataBean.WeekBean) adapter.getData().get(i)).getMorning();
                }else {
                    morningMenus = null;
                }
                if(selectedWeek.getNoon() != null) {
                    noonMenus = ((WeekRecipeEntity.DataBean.WeekBean) adapter.getData().get(i)).getNoon();
                }else {
                    noonMenus = null;
                }

                if(selectedWeek.getNight() != null) {
                    nightMenus = ((WeekRecipeEntity.DataBean.WeekBean) adapter.getData().get(i)).getNight();
                }else {
                    nightMenus = null;
                }
                Bundle bundle = new Bundle();
                switch (v.getId()) {
                    // Opens the analysis screen with the text from the cookbook reply, which may
                    // be null if no cookbook has loaded.
                    case R.id.tv_dietitian_any:
                        bundle.putString("content", dietitianContent);
                        CommonUtils.startActivity(getActivity(), DietitianAnalyseActivity.class, bundle, false);
                        break;
                    // The three image ids of each meal map to menu indexes 0, 1 and 2; a tap on a
                    // slot beyond the meal's list size does nothing.
                    case R.id.iv_morning_one:
                        if (morningMenus == null || morningMenus.size() < 1) {
                           return;
                        }
                        bundle.putString("id", morningMenus.get(0).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_morning_two:
                        if (morningMenus == null || morningMenus.size() < 2) {
                            return;
                        }
                        bundle.putString("id", morningMenus.get(1).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_morning_three:
                        if (morningMenus == null || morningMenus.size() < 3) {
                            return;
                        }
                        bundle.putString("id", morningMenus.get(2).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_noon_one:
                        if (noonMenus == null || noonMenus.size() < 1) {
                            return;
                        }
                        bundle.putString("id", noonMenus.get(0).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_noon_two:
                        if (noonMenus == null || noonMenus.size() < 2) {
                            return;
                        }
                        bundle.putString("id", noonMenus.get(1).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_noon_three:
                        if (noonMenus == null || noonMenus.size() < 3) {
                            return;
                        }
                        bundle.putString("id", noonMenus.get(2).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_night_one:
                        if (nightMenus == null || nightMenus.size() < 1) {
                            return;
                        }
                        bundle.putString("id", nightMenus.get(0).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_night_two:
                        if (nightMenus == null || nightMenus.size() < 2) {
                            return;
                        }
                        bundle.putString("id", nightMenus.get(1).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                    case R.id.iv_night_three:
                        if (nightMenus == null || nightMenus.size() < 3) {
                           return;
                        }
                        bundle.putString("id", nightMenus.get(2).getMenu_id());
                        CommonUtils.startActivity(getActivity(), DietitianRecipeActivity.class, bundle, false);
                        break;
                }
            }
        }

    }



}
