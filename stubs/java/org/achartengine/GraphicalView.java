// Stand-in for AChartEngine (org.achartengine.GraphicalView): a View drawing a pie of the series with the renderer's colours.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalView extends View {
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    public CategorySeries getSeries() {
        return series;
    }

    public DefaultRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a square as wide as allowed (wrap_content gets 600px)
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 600 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += series.getValue(i);
        }
        if (total <= 0 || renderer.getSeriesRendererCount() == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float pad = renderer.getLabelsTextSize() * 2;
        RectF oval = new RectF(pad, pad, size - pad, size - pad);
        float start = -90f;
        for (int i = 0; i < series.getItemCount(); i++) {
            // Renderers repeat when there are fewer of them than values (five values, three
            // renderers: the item at index 3 uses renderer 0); AChartEngine instead requires equal
            // counts.
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
            float sweep = (float) (series.getValue(i) / total * 360.0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            // label at the middle of the slice: category and, when asked, its value
            double mid = Math.toRadians(start + sweep / 2f);
            float radius = oval.width() / 2f;
            float x = oval.centerX() + (float) Math.cos(mid) * radius * 0.65f;
            float y = oval.centerY() + (float) Math.sin(mid) * radius * 0.65f;
            String label = series.getCategory(i);
            if (renderer.isDisplayValues()) {
                label += " " + (r.getChartValuesFormat() != null
                        ? r.getChartValuesFormat().format(series.getValue(i))
                        : String.valueOf(series.getValue(i)));
            }
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(renderer.getLabelsTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, x, y, paint);
            start += sweep;
        }
    }
}
