/*
 * Draws the baby's mood as a line chart. initViews configures the chart and requests
 * taste/getMoodInfo, and onResponseSuccess turns each returned item into one chart point. The item
 * itself rides on the point as its data, for MyMarkerView2 to show when the point is tapped. An
 * error code or an empty list puts a message in emptyText instead of drawing.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.MoodItemBean;
import com.norrator.ebabydemo.entity.response.MoodListEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.testttt.MyMarkerView2;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝心情（心情会员）：最近一小时每5分钟的心情曲线，点曲线上的点显示 "N分钟前 心情：…"
 */
public class MoodActivity3 extends BaseActivity {
    private LineChart moodChart;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mood3;
    }

    @Override
    protected void initViews() {
        super.initViews();
        moodChart = (LineChart) findViewById(R.id.lineChart_mood);
        emptyText = (TextView) findViewById(R.id.tv_mood_empty);
        moodChart.getDescription().setEnabled(false);
        moodChart.getLegend().setEnabled(false);
        moodChart.getAxisRight().setEnabled(false);
        moodChart.setNoDataText("暂无数据");
        // The left axis tops out at 5 with six forced, evenly spaced labels. The right axis is
        // off, so status values are read on the left only.
        moodChart.getAxisLeft().setAxisMaximum(5f);
        moodChart.getAxisLeft().setLabelCount(6, true);
        moodChart.setMarker(new MyMarkerView2(this));
        ApiClient.getParentV3("taste/getMoodInfo", ApiRequests.tokenParams(), this, this);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if (!CommonUtils.getCode(response).equals("100000")) {
            emptyText.setText(CommonUtils.getMsg(response));
            return;
        }
        MoodListEntity entity = JsonUtils.fromJson2(response, MoodListEntity.class);
        List<Entry> entries = new ArrayList<>();
        if (entity != null && entity.getData() != null) {
            List<MoodItemBean> items = entity.getData();
            // x is the item's index and y its status. For example, the third item (index 2)
            // becomes a point at x 2.
            for (int i = 0; i < items.size(); i++) {
                // x 为第几个5分钟之前，数据供 MyMarkerView2 显示心情
                entries.add(new Entry(i, items.get(i).getStatus(), items.get(i)));
            }
        }
        // Also reached when parsing fails. setData is skipped, so the chart keeps its earlier data
        // or its no-data text.
        if (entries.isEmpty()) {
            emptyText.setText("暂无数据");
            return;
        }
        // Clears any earlier message once there is data to draw.
        emptyText.setText("");
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#00BFF3"));
        dataSet.setLineWidth(1.5f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawValues(false);
        // Each response replaces the whole data set; invalidate triggers the redraw.
        moodChart.setData(new LineData(dataSet));
        moodChart.invalidate();
    }
}
