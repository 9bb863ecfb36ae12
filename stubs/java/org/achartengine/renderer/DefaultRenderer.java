// Stand-in for AChartEngine (org.achartengine.renderer.DefaultRenderer): text sizes, label colour, display flags and slice renderers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private int labelsColor = Color.LTGRAY;
    private boolean showLegend = true;
    private boolean displayValues = false;
    private boolean zoomEnabled = true;
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    /**
     * The value is only stored and nothing reads it, so this stub never zooms, unlike
     * AChartEngine, where it turns chart zooming on or off.
     */
    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }
}
