package com.norrator.ebabydemo.testttt;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.h;
import com.github.mikephil.charting.components.i;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.k;
import com.github.mikephil.charting.data.l;
import com.norrator.ebabydemo.base.BaseApplication;

import java.util.List;

public class ChartHelper {
    /**
     * @param drawGridLines 左y轴是否绘制网格线
     * @param gridColor     刻度线的颜色
     * @param displayColor  刻度显示的颜色
     */
    public static LineChart styleLineChart(LineChart lineChart, boolean drawGridLines, int gridColor, int displayColor) {
        // Hides the description, right axis and legend, and turns off scaling; the negative left
        // offset pulls the plot leftwards.
        lineChart.getDescription().c(false);
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().c(false);
        lineChart.getLegend().c(false);
        lineChart.setExtraLeftOffset(-15);

        h xAxis = lineChart.getXAxis();
        xAxis.b(false);
        xAxis.a(h.a.BOTTOM_INSIDE);
        xAxis.e(Color.WHITE);
        xAxis.f(10f);
        xAxis.a(Color.parseColor("#5793e3"));
        xAxis.e(-12f);
        xAxis.a(false);

        i leftAxis = lineChart.getAxisLeft();
        leftAxis.b(drawGridLines);
        leftAxis.b(gridColor);
        leftAxis.a(i.b.OUTSIDE_CHART);
        leftAxis.a(true);
        leftAxis.a(displayColor);
        leftAxis.e(Color.WHITE);
        leftAxis.f(12f);
        leftAxis.d(15f);
        // The left axis is given a fixed value of 1000.
        leftAxis.a(1000f);
        return lineChart;
    }

    public static void setChartData(LineChart lineChart, List<Entry> values, float lineWidth, int lineColor, int resourceDrawable) {
        // If the chart already has a data set, only its values are replaced and the chart is
        // refreshed. The style and animation arguments are then ignored.
        if (lineChart.getData() != null &&
                lineChart.getData().d() > 0) {
            l set1;
            set1 = (l) lineChart.getData().a(0);
            set1.a(values);
            lineChart.getData().b();
            lineChart.h();
        } else {
            l set1;
            set1 = new l(values, "");
            set1.b(lineColor);
            set1.b(lineWidth);
            // The drawable is loaded through the application context, so appContext must be set
            // before this call.
            Drawable drawable = BaseApplication.appContext.getResources().getDrawable(resourceDrawable);
            set1.a(drawable);
            set1.a(l.a.CUBIC_BEZIER);
            set1.c(true);
            set1.b(false);
            set1.a(false);
            k data = new k(set1);
            lineChart.setData(data);
            // The 1200 ms animation runs only the first time data is set.
            lineChart.a(1200);
        }
    }

    public static void setChartDataWithLabels(LineChart mChart, List<Entry> values, float lineWidth, int lineColor, int resourceDrawable) {
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels step by 5 minutes per entry: 0, 5, 10…, matching the marker's minute text.
            labels[i] = i * 5 + "";
        }
        // Forces the label count to the number of entries.
        mChart.getXAxis().a(labels.length,true);
        mChart.getXAxis().a(new StringAxisFormatter(labels));
        setChartData(mChart, values, lineWidth, lineColor, resourceDrawable);
    }

    static class StringAxisFormatter implements d {
        private final String[] labels;
        public StringAxisFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String a(float value, com.github.mikephil.charting.components.a axis) {
            try {
                // An index out of range falls back to the first label; with no labels at all that
                // also throws.
                return labels[(int) value];
            }catch (Exception e){
                e.printStackTrace();
                return labels[0];
            }

        }
    }
}
