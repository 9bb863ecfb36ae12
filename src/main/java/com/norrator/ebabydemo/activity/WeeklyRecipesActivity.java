/*
 * Shows one day's meal plan: a week calendar picks a date, the date is posted to the
 * "recipes/index" endpoint, and the reply is turned into breakfast, lunch and dinner rows in a
 * RecyclerView. initViews wires up the list and the calendar, then requests today's recipes; each
 * calendar click updates selectedDate and requests again. onResponseSuccess clears foods and
 * recipes, then either refills foods from the reply or shows emptyView when there is nothing to
 * list. foods is the list given to recipeAdapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FoodTypeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.FoodType;
import com.norrator.ebabydemo.entity.response.FoodInfo;
import com.norrator.ebabydemo.entity.response.RecipesResponseInfo;
import com.norrator.ebabydemo.entity.response.WeekFoodRespoinseEntity;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.weekcalendar.WeekCalendar;

import java.util.ArrayList;
import java.util.List;

public class WeeklyRecipesActivity extends BaseActivity {
    private WeekCalendar weekCalendar;

    private String selectedDate;//选中日期

    /**
     * Rows shown by recipeAdapter; after a filled reply it holds exactly three entries, typed "1",
     * "2" and "3".
     */
    private List<FoodType> foods = new ArrayList<>();

    private FoodTypeAdapter recipeAdapter;

    /**
     * 服务器返回的食谱数据
     */
    private ArrayList<RecipesResponseInfo.DataBean> recipes = new ArrayList<>();

    private View emptyView;//无食谱时显示

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_recipes;
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyView = findViewById(R.id.tv_empty_food);

        //1.处理食谱推荐列表
        RecyclerView recycerView = (RecyclerView) findViewById(R.id.recycleview_reciper);
        recycerView.setLayoutManager(new LinearLayoutManager(this));
        recipeAdapter = new FoodTypeAdapter(foods);
        recycerView.setAdapter(recipeAdapter);

        //2.处理日历
        weekCalendar = (WeekCalendar) findViewById(R.id.week_calendar);
        // selectedDate starts as the calendar's today string and is overwritten by each date
        // click.
        selectedDate = weekCalendar.getToday();
        setupCalendar();

        //3.处理请求
        String[] dates = selectedDate.split("-");
        // Zero-pads month and day so the request uses a yyyy-MM-dd form; for example "2016-9-5"
        // becomes "2016-09-05", while "2016-10-13" passes unchanged. The string needs at least
        // three numeric parts, otherwise the indexing or Integer.valueOf throws.
        String year = dates[0];
        String month = dates[1];
        String day = dates[2];
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        if (Integer.valueOf(day) < 10) {
            day = "0" + day;
        }
        String currentDateFormat = year + "-" + month + "-" + day;
        requestRecipes(currentDateFormat);
    }

    /**
     * 设置日历标记和监听
     */
    private void setupCalendar() {
        List<String> list = new ArrayList<>();//设置标记列表
        // Fixed date strings handed to setSelectDates as the calendar's marked days; they are not
        // taken from any reply.
        list.add("2016-09-13");
        list.add("2016-10-13");
        list.add("2016-10-11");
        list.add("2016-10-10");
        list.add("2016-10-16");
        weekCalendar.setSelectDates(list);

        weekCalendar.setOnDateClickListener(new WeekCalendar.OnDateClickListener() {
            @Override
            public void onDateClick(String date) {
                // The clicked date string is sent as it is, without the padding applied in
                // initViews.
                selectedDate = date;
                requestRecipes(date);
            }
        });
        weekCalendar.setOnCurrentMonthDateListener(new WeekCalendar.OnCurrentMonthDateListener() {
            @Override
            public void onCurrentMonthDate(String date, String monthAndYear) {

            }
        });
    }

    /**
     * 根据日期获取食谱
     *
     * @param date
     */
    private void requestRecipes(String date) {
        // Builds the request body from the date and posts it, passing the activity as both
        // trailing arguments; onResponseSuccess is the override that parses the reply.
        String requestJson = ApiRequests.buildEquipmentDateJson(date);
        ApiClient.postJson("recipes/index", requestJson, this, this);
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // Only code "100000" takes the parse path; any other code shows the server message from
        // CommonUtils.getMsg in a toast and leaves the current rows on screen.
        String code = CommonUtils.getCode(json);
        if (code.equals("100000")) {
            WeekFoodRespoinseEntity.DataBean  dataBean= JsonUtils.fromJson2(json,WeekFoodRespoinseEntity.class).getData();
            // The previous day's rows are cleared before the new data is examined, so a reply with
            // no data does not leave old meals visible.
            if (foods==null||(foods!=null&&foods.size()==0)){
                //什么都不需要做
            }else {
                foods.clear();
                recipeAdapter.notifyDataSetChanged();
            }

            if (recipes==null||(recipes!=null&&recipes.size()==0)){
                //什么都不需要做
            }else {
                recipes.clear();
            }

            if (dataBean==null){
                //没有数据
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);

                // The reply's content string is wrapped in a RecipesResponseInfo.DataBean and
                // stored in recipes, which therefore holds one entry at this point.
                RecipesResponseInfo.DataBean data=new RecipesResponseInfo.DataBean();
                data.setContent(dataBean.getContent());
                recipes.add(data);

                // Empty content leaves the list cleared and shows emptyView.
                if (TextUtils.isEmpty(dataBean.getContent())){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    if (recipes!=null&&recipes.size()!=0){
                        foods.clear();

                        String content=recipes.get(0).getContent();
                        // content is itself JSON, so it is parsed a second time into FoodInfo to
                        // get the three meal beans.
                        FoodInfo foodInfo= JsonUtils.fromJson2(content,FoodInfo.class);
                        FoodInfo.BreakfastBean breakfast=foodInfo.getBreakfast();
                        FoodInfo.LunchBean lunch=foodInfo.getLunch();
                        FoodInfo.DinnerBean dinner=foodInfo.getDinner();

                        // Rows are added in breakfast, lunch, dinner order with types "1", "2",
                        // "3", and each meal bean becomes its row's object for the adapter.
                        FoodType breakfast1=new FoodType();
                        breakfast1.setType("1");
                        breakfast1.setObject(breakfast);
                        foods.add(breakfast1);
                        FoodType lunch1=new FoodType();
                        lunch1.setType("2");
                        lunch1.setObject(lunch);
                        foods.add(lunch1);
                        FoodType dinner1=new FoodType();
                        dinner1.setType("3");
                        dinner1.setObject(dinner);
                        foods.add(dinner1);

                        recipeAdapter.notifyDataSetChanged();
                    }else {
                        foods.clear();
                        recipeAdapter.notifyDataSetChanged();
                        ToastUtil.getInstance().show("今日暂无食谱");
                    }
                }

            }

        } else {
            // 异常
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }

    }


}
