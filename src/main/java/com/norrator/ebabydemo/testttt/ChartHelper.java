/*
 * Configures MPAndroidChart line charts with one fixed look and fills them with a single smoothed,
 * filled data set. styleLineChart sets up the chart and its axes. setChartData either updates the
 * first existing data set or builds a new one. setChartDataWithLabels first installs an x-axis
 * formatter that labels the entries in steps of five, then delegates to setChartData.
 */
package com.norrator.ebabydemo.testttt;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.norrator.ebabydemo.base.BaseApplication;

import java.util.List;

public class ChartHelper {
    /**
     * @param drawGridLines 左y轴是否绘制网格线
     * @param gridColor     刻度线的颜色
     * @param displayColor  刻度显示的颜色
     */
    public static LineChart styleLineChart(LineChart lineChart, boolean drawGridLines, int gridColor, int displayColor) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setExtraLeftOffset(-15);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(Color.parseColor("#5793e3"));
        xAxis.setYOffset(-12f);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(drawGridLines);
        leftAxis.setGridColor(gridColor);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(displayColor);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTextSize(12f);
        leftAxis.setXOffset(15f);
        // The left axis is fixed to a maximum of 1000, whatever the data.
        leftAxis.setAxisMaximum(1000f);
        return lineChart;
    }

    public static void setChartData(LineChart lineChart, List<Entry> values, float lineWidth, int lineColor, int resourceDrawable) {
        // When a data set already exists, only its values are swapped and the chart is told to
        // recompute; lineWidth, lineColor and resourceDrawable then have no effect, and no
        // animation runs.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1;
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "");
            set1.setColor(lineColor);
            set1.setLineWidth(lineWidth);
            // The fill drawable is loaded through the application context, so resourceDrawable
            // must be a drawable resource id.
            Drawable drawable = BaseApplication.appContext.getResources().getDrawable(resourceDrawable);
            set1.setFillDrawable(drawable);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            LineData data = new LineData(set1);
            lineChart.setData(data);
            // The 1200 ms x animation only runs when the data is first created.
            lineChart.animateX(1200);
        }
    }

    public static void setChartDataWithLabels(LineChart mChart, List<Entry> values, float lineWidth, int lineColor, int resourceDrawable) {
        String[] labels = new String[values.size()];
        // Builds one label per entry, five apart: with 4 entries the labels are "0", "5", "10" and
        // "15".
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i * 5 + "";
        }
        // force = true makes the axis draw exactly labels.length labels, evenly spaced from its
        // minimum to its maximum.
        mChart.getXAxis().setLabelCount(labels.length,true);
        mChart.getXAxis().setValueFormatter(new StringAxisFormatter(labels));
        setChartData(mChart, values, lineWidth, lineColor, resourceDrawable);
    }

    static class StringAxisFormatter implements IAxisValueFormatter {
        private final String[] labels;
        public StringAxisFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // The axis value is truncated to an index, so 2.7 shows labels[2]; a value past
                // the end throws and falls back to the first label.
                return labels[(int) value];
            }catch (Exception e){
                e.printStackTrace();
                return labels[0];
            }

        }
    }
}
