/*
 * Shows a child's evaluation screen: an animated header, a line chart of today's scores and a
 * dashboard for yesterday's hourly scores. One request to evaluation/EvaluationInfo feeds both
 * views. drawTodayChart collects the present "today" slots into todayScores and plots them.
 * loadYesterdayScores fills yesterdayScores, and the dashboard's select listener reads it by
 * index. No score is shown until that reply has arrived and been parsed.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.EvaluationBean;
import com.norrator.ebabydemo.testttt.ChartHelper;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.GifLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;
import com.norrator.ebabydemo.view.DashboardView2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EvaluationActivity extends BaseActivity implements GifLoader.OnGifLoadListener {
    private CustomTitle titleView;
    private ImageView topImage;
    private ImageView arrowImageOne;
    private ImageView arrowImageTwo;
    private LineChart lineChart;
    private DashboardView2 dashboardView;
    /**
     * Filled in slot order from 0 to 60 in steps of 5, skipping null slots, so list positions do
     * not always match slot numbers.
     */
    private List<Integer> todayScores = new ArrayList<>();
    /**
     * Index i holds yesterday's score for slot 7 + i; a null element marks a missing or
     * non-numeric value.
     */
    private List<Integer> yesterdayScores = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        dashboardView = findViewById(R.id.dashboard_view);
        arrowImageOne = findViewById(R.id.imageView_arrow_1);
        arrowImageTwo = findViewById(R.id.imageView_arrow_2);
        titleView = findViewById(R.id.title_evaluation);
        topImage = findViewById(R.id.imageView_evaluation_top);
        lineChart = findViewById(R.id.lineChart_evaluation);
        GifLoader.loadGif(this, R.raw.evaluation_gif4, topImage, 999999999, this);
        Animation repeat = AnimationUtils.loadAnimation(this, R.anim.translate_bot_top_repeat);
        arrowImageOne.startAnimation(repeat);
        arrowImageTwo.startAnimation(repeat);
        ChartHelper.styleLineChart(lineChart, true, Color.parseColor("#00BFF3"), Color.parseColor("#00BFF3"));
        loadEvaluationInfo();
        dashboardView.setOnItemSelectListener(new DashboardView2.OnItemSelectListener() {
            @Override
            public void onItemSelected(int selectedIndex, String selectedValue) {
                // Rejects a tap before the reply has filled the list, and any index past its end.
                // With twelve stored values, index 12 shows the no-data toast.
                if (yesterdayScores == null || yesterdayScores.size() == 0 || selectedIndex > yesterdayScores.size() - 1) {
                    ToastUtil.getInstance().show("暂无数据");
                    return;
                }
                Integer credit = yesterdayScores.get(selectedIndex);
                if (credit == null) {
                    ToastUtil.getInstance().show("暂无数据");
                    return;
                }
                // Only a value that passed parseScore reaches the dashboard animation.
                dashboardView.setCreditValueWithAnim(credit);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_evaluation;
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }

    private void loadEvaluationInfo() {
        // The three callbacks show toasts on failure; a reply whose code is not "100000" changes
        // nothing on screen.
        ApiClient.getParentV3("evaluation/EvaluationInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                Log.i("返回1234",response);
                if (CommonUtils.getCode(response).equals("100000")) {
                    EvaluationBean entity = JsonUtils.fromJson2(response, EvaluationBean.class);
                    // A toast is shown only when the body or its data is missing; a present data
                    // object with both parts null shows nothing.
                    if (null != entity && null != entity.getData()) {
                        EvaluationBean.DataBean data = entity.getData();
                        if (null != data.getToday()) {
                            drawTodayChart(data.getToday());
                        }

                        if (null != data.getYesterday()) {
                            loadYesterdayScores(data.getYesterday());
                        }
                    }else {
                        Toast.makeText(EvaluationActivity.this, "请检查手环是否佩戴或者是否在校园内", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                Toast.makeText(EvaluationActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
            }

            // Called only when there is no network and no request is sent.
            @Override
            public void onRequestFinished() {
                Toast.makeText(EvaluationActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each slot that is present adds one value in a fixed order. If slot 5 is null, slot 10's
     * number lands at list position 1.
     */
    private void drawTodayChart(EvaluationBean.DataBean.Today today) {
        if (null != today.get_$0()) {
            todayScores.add(Integer.valueOf(today.get_$0().getNumber()));
        }
        if (null != today.get_$5()) {
            todayScores.add(Integer.valueOf(today.get_$5().getNumber()));
        }
        if (null != today.get_$10()) {
            todayScores.add(Integer.valueOf(today.get_$10().getNumber()));
        }
        if (null != today.get_$15()) {
            todayScores.add(Integer.valueOf(today.get_$15().getNumber()));
        }
        if (null != today.get_$20()) {
            todayScores.add(Integer.valueOf(today.get_$20().getNumber()));
        }
        if (null != today.get_$25()) {
            todayScores.add(Integer.valueOf(today.get_$25().getNumber()));
        }
        if (null != today.get_$30()) {
            todayScores.add(Integer.valueOf(today.get_$30().getNumber()));
        }
        if (null != today.get_$35()) {
            todayScores.add(Integer.valueOf(today.get_$35().getNumber()));
        }
        if (null != today.get_$40()) {
            todayScores.add(Integer.valueOf(today.get_$40().getNumber()));
        }
        if (null != today.get_$45()) {
            todayScores.add(Integer.valueOf(today.get_$45().getNumber()));
        }
        if (null != today.get_$50()) {
            todayScores.add(Integer.valueOf(today.get_$50().getNumber()));
        }
        if (null != today.get_$55()) {
            todayScores.add(Integer.valueOf(today.get_$55().getNumber()));
        }
        if (null != today.get_$60()) {
            todayScores.add(Integer.valueOf(today.get_$60().getNumber()));
        }
        // The chart is drawn only when at least one slot was present; otherwise it keeps the style
        // set in initViews.
        if (null != todayScores && todayScores.size() > 0) {
            ChartHelper.setChartDataWithLabels(lineChart, buildChartEntries(), 1.5f, Color.parseColor("#CC16D1FE"), R.drawable.transparency_gradient_evaluation);
        }
    }

    private List<Entry> buildChartEntries() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < todayScores.size(); i++) {
            // The x value is the list position, not the slot number. Missing slots therefore close
            // up: with slots 0, 10 and 15 present, the points sit at x 0, 1 and 2.
            entries.add(new Entry(i, todayScores.get(i)));
        }
        return entries;
    }

    /**
     * Always adds twelve values in slot order 7 to 18, so dashboard index 0 maps to slot 7 and
     * index 11 to slot 18. Any null or non-numeric slot is stored as null and shown as no data.
     */
    private void loadYesterdayScores(EvaluationBean.DataBean.Yesterday yesterday) {
        yesterdayScores.add(parseScore(yesterday.get_$7()));
        yesterdayScores.add(parseScore(yesterday.get_$8()));
        yesterdayScores.add(parseScore(yesterday.get_$9()));
        yesterdayScores.add(parseScore(yesterday.get_$10()));
        yesterdayScores.add(parseScore(yesterday.get_$11()));
        yesterdayScores.add(parseScore(yesterday.get_$12()));
        yesterdayScores.add(parseScore(yesterday.get_$13()));
        yesterdayScores.add(parseScore(yesterday.get_$14()));
        yesterdayScores.add(parseScore(yesterday.get_$15()));
        yesterdayScores.add(parseScore(yesterday.get_$16()));
        yesterdayScores.add(parseScore(yesterday.get_$17()));
        yesterdayScores.add(parseScore(yesterday.get_$18()));
    }

    /**
     * Returns a boxed Integer so that a failure can be stored as null. Integer.valueOf also throws
     * NumberFormatException on a null string, so a null slot takes the same path.
     */
    private Integer parseScore(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
