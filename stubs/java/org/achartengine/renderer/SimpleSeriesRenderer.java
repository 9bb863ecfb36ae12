// Stand-in for AChartEngine (org.achartengine.renderer.SimpleSeriesRenderer): colour and value format of one slice.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private NumberFormat chartValuesFormat;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setChartValuesFormat(NumberFormat format) {
        this.chartValuesFormat = format;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }
}
