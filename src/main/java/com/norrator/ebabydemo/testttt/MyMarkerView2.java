/*
 * Draws the highlight marker for a line chart: a dot image at the touched point and a rounded
 * bubble with an arrow, with the bubble's contents taken from an inflated layout. refreshContent
 * fills in the text from the entry, and draw then places the bubble above the point, or below it
 * when there is too little room above. Sizes are converted from dp once in the constructor and
 * reused on every draw.
 */
package com.norrator.ebabydemo.testttt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.MoodItemBean;
import com.norrator.ebabydemo.utils.Logger;

public class MyMarkerView2 extends MarkerView {

    private final TextView tvContent;

    private final int verticalOffset;
    private final int arrowWidth;
    private final float arrowGap;
    private final int markerColor;
    private final float cornerRadius;
    private  Bitmap dotBitmap;
    private  int bitmapWidth;
    private  int bitmapHeight;

    public MyMarkerView2(Context context) {
        super(context, R.layout.mymarkerview2);
        markerColor = 0xFF319FE6;
        verticalOffset = dpToPx(5);  //气泡的底部距离点的距离
        arrowWidth = dpToPx(10);     //气泡的箭头宽度
        arrowGap = dpToPx(2);        //箭头与点之间的间隙
        cornerRadius = dpToPx(2);    //气泡的圆角
        this.tvContent = (TextView) findViewById(R.id.tvContent);
        // The dot image is decoded once; its size decides how far the bubble sits from the point.
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dot_selector);
        bitmapWidth = dotBitmap.getWidth();
        bitmapHeight = dotBitmap.getHeight();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Non-candle entries must carry a MoodItemBean as their data; x counts five-minute steps,
        // so x = 3 reads "15分钟前".
        if (e instanceof CandleEntry) {
            Logger.logDetail("instanceof CandleEntry");
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            Logger.logDetail("instan");
            tvContent.setText(Utils.formatNumber(e.getX()*5, 0, true)+"分钟前"+"\n心情：" + getMoodLabel(((MoodItemBean) e.getData()).getStatus()));
        }
        // The super call re-measures and lays out the view after the text changes, and draw relies
        // on that for getWidth and getHeight.
        super.refreshContent(e, highlight);
    }

    //绘制气泡
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Without a chart view, MarkerView's own placement is used instead of the bubble.
        if (getChartView() == null) {
            super.draw(canvas, posX, posY);
            return;
        }

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(markerColor);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(markerColor);

        float width = getWidth();
        float height = getHeight();

        // Every translate below is undone by restoreToCount at the end, so the chart's canvas is
        // left as it was.
        int checkPoint = canvas.save();
        canvas.translate(posX, posY);

        //绘制点
        canvas.drawBitmap(dotBitmap,-bitmapWidth/2.0F,-bitmapHeight/2.0F, null);
        //绘制气泡和箭头
        Path arrowPath = new Path();
        // Puts the bubble below the point when it would not fit above. With height 60, offsets 5
        // and 2 and a 20 px dot, the threshold is 60 + 5 + 2 + 10 = 77, so posY 50 puts the bubble
        // below.
        if (posY < height+verticalOffset+arrowGap+bitmapHeight/2.0F) {
            //气泡在点下方
            canvas.translate(0,height+verticalOffset+arrowGap+bitmapHeight/2.0F);

            //绘制箭头
            arrowPath.moveTo(0,-(height+verticalOffset));
            // The arrow base lies cornerRadius inside the bubble, so the rounded corner leaves no
            // gap; the tip ends arrowGap beyond the dot's edge.
            arrowPath.lineTo(arrowWidth/2.0F,-(height-cornerRadius));
            arrowPath.lineTo(-arrowWidth/2.0F,-(height-cornerRadius));
            arrowPath.lineTo(0,-(height+verticalOffset));

            //绘制气泡
            RectF rect = new RectF(-width/2, -height, width/2, 0);
            canvas.drawPath(arrowPath,paint);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint);
            // Moves the origin to the bubble's top-left corner so the layout view is drawn inside
            // the rectangle.
            canvas.translate(-width/2,-height);

        } else {
            //气泡在点上方
            canvas.translate(0,-height-verticalOffset-arrowGap-bitmapHeight/2.0F);

            //绘制箭头
            arrowPath.moveTo(0,height+verticalOffset);
            arrowPath.lineTo(arrowWidth/2.0F,(height-cornerRadius));
            arrowPath.lineTo(-arrowWidth/2.0F,(height-cornerRadius));
            arrowPath.lineTo(0,height+verticalOffset);

            //绘制气泡
            RectF rect = new RectF(-width/2, 0, width/2, height);
            canvas.drawPath(arrowPath,paint);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint);
            canvas.translate(-width/2,0);
        }

        // Draws the inflated layout, and with it the text set in refreshContent, on top of the
        // bubble.
        draw(canvas);

        canvas.restoreToCount(checkPoint);

    }

    private int dpToPx(int dp){
        // The cast truncates: 5 dp at density 1.5 gives 7.5, stored as 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private String getMoodLabel(int status) {
        // Any status outside 1 to 5 gets the same label as status 3.
        String mood = "开心";
        switch (status) {
            case 1:
                mood = "平和";
                break;
            case 2:
                mood = "愉悦";
                break;
            case 3:
                mood = "开心";
                break;
            case 4:
                mood = "小激动";
                break;
            case 5:
                mood = "激动";

                break;
        }
        return mood;
    }
}
