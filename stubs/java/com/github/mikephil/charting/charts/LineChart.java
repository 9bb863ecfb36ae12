// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.LineChart): a plain View that draws its line data sets, axes and marker.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;
    private float extraLeftOffset = 0f;
    private MarkerView marker;
    private Entry highlighted;
    private float phaseX = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * This only stores a flag, as setDrawGridBackground does: this chart has no pinch or drag zoom
     * and paints no grid background, unlike the library.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        if (marker != null) {
            marker.setChartView(this);
        }
    }

    /** the entry last touched (null if none). */
    public Entry getHighlighted() {
        // Returns the touched Entry, whereas the library's getHighlighted returns an array of
        // Highlight objects.
        return highlighted;
    }

    /** reveals the points from left to right within durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float left() {
        // Fixed pixel margins, unlike the library, which sizes its offsets from the measured axis
        // labels and legend.
        return 60f + extraLeftOffset + (axisLeft.isEnabled() ? axisLeft.getXOffset() : 0f);
    }

    private float right() {
        return getWidth() - 20f;
    }

    private float top() {
        return 20f;
    }

    private float bottom() {
        return getHeight() - 40f;
    }

    private float yMax() {
        if (axisLeft.isAxisMaxCustom()) {
            return axisLeft.getAxisMaximum();
        }
        return data.getYMax() > yMin() ? data.getYMax() : yMin() + 1f;
    }

    private float yMin() {
        // The axis minimum is never above 0, and no top or bottom spacing is added, unlike the
        // library's auto-range.
        return Math.min(0f, data.getYMin());
    }

    private float toPixelX(float x) {
        float span = data.getXMax() - data.getXMin();
        if (span <= 0f) {
            return (left() + right()) / 2f;
        }
        return left() + (x - data.getXMin()) / span * (right() - left());
    }

    private float toPixelY(float y) {
        return bottom() - (y - yMin()) / (yMax() - yMin()) * (bottom() - top());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getEntryCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // the nearest point by x is highlighted
            Entry nearest = null;
            float best = Float.MAX_VALUE;
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    float d = Math.abs(toPixelX(e.getX()) - event.getX());
                    if (d < best) {
                        best = d;
                        nearest = e;
                    }
                }
            }
            highlighted = nearest;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(36f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // The right axis is never drawn, though the library draws it when enabled, as it is by
        // default.
        drawAxes(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), 0));
            marker.draw(canvas, toPixelX(highlighted.getX()), toPixelY(highlighted.getY()));
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (axisLeft.isEnabled()) {
            int count = Math.max(2, axisLeft.getLabelCount());
            for (int i = 0; i < count; i++) {
                float value = yMin() + (yMax() - yMin()) * i / (count - 1);
                float y = toPixelY(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(axisLeft.getGridColor());
                    canvas.drawLine(left(), y, right(), y, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextSize(axisLeft.getTextSize());
                // Labels are truncated to int and the axis value formatter is ignored, unlike the
                // library.
                canvas.drawText(String.valueOf((int) value), left() - 4f, y, paint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(left(), top(), left(), bottom(), paint);
            }
        }
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(left(), bottom(), right(), bottom(), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize());
            // Only BOTTOM_INSIDE is told apart; TOP and BOTTOM both put the labels below the plot,
            // unlike the library.
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                    ? bottom() + xAxis.getYOffset() : bottom() + xAxis.getTextSize() + xAxis.getYOffset();
            // One label per entry of the first data set, not spaced by the library's label count.
            for (Entry e : data.getDataSets().get(0).getValues()) {
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis)
                        : String.valueOf((int) e.getX());
                canvas.drawText(label, toPixelX(e.getX()), labelY, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        int shown = Math.max(1, Math.round(values.size() * phaseX));
        if (values.isEmpty()) {
            return;
        }
        Path line = new Path();
        float prevX = toPixelX(values.get(0).getX());
        float prevY = toPixelY(values.get(0).getY());
        line.moveTo(prevX, prevY);
        for (int i = 1; i < shown && i < values.size(); i++) {
            float x = toPixelX(values.get(i).getX());
            float y = toPixelY(values.get(i).getY());
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (prevX + x) / 2f;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, bottom());
            fill.lineTo(toPixelX(values.get(0).getX()), bottom());
            fill.close();
            Drawable drawable = set.getFillDrawable();
            int saveId = canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) left(), (int) top(), (int) right(), (int) bottom());
                drawable.draw(canvas);
            } else {
                // Without a fill drawable the line colour is used at alpha 0x55, whereas the
                // library defaults to its own fill colour.
                canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restoreToCount(saveId);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24f);
        for (int i = 0; i < shown && i < values.size(); i++) {
            float x = toPixelX(values.get(i).getX());
            float y = toPixelY(values.get(i).getY());
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, 4f, paint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(values.get(i).getY()), x, y - 8f, paint);
            }
        }
    }
}
