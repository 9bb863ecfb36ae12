/*
 * Draws a semicircular gauge above a row of twelve slot labels, and reports which slot a tap lands
 * in. creditValue holds the clamped target value. shownValue is what onDraw paints, and an
 * animator moves it toward the target. selectedIndex marks the highlighted slot and is -1 until
 * the first tap.
 */
package com.norrator.ebabydemo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评测仪表盘：上方半圆表盘显示数值（0..1000，带动画），下方一排 12 个时段（7..18 点）。
 * 点某个时段（按横坐标均分 12 格）回调 onItemSelected(下标, 时段文字)。
 */
public class DashboardView2 extends View {

    public interface OnItemSelectListener {
        void onItemSelected(int selectedIndex, String selectedValue);
    }

    private static final int MAX_VALUE = 1000;
    private static final String[] SLOTS = {"7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};

    private OnItemSelectListener onItemSelectListener;
    /**
     * -1 means nothing is selected, so no label is yellow at first.
     */
    private int selectedIndex = -1;
    private int creditValue = 0;
    private float shownValue = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashboardView2(Context context) {
        super(context);
    }

    public DashboardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * 表盘指向 value，从当前值动画过去
     */
    public void setCreditValueWithAnim(int value) {
        // The value is clamped to 0..1000, so 1500 animates to 1000 and -20 animates to 0.
        creditValue = Math.max(0, Math.min(MAX_VALUE, value));
        // The animation starts from shownValue, so a call made during a running animation
        // continues from the value now on screen.
        ValueAnimator animator = ValueAnimator.ofFloat(shownValue, creditValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public int getCreditValue() {
        return creditValue;
    }

    /**
     * Returning true for every event keeps later events of the gesture, including ACTION_UP,
     * coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // x is scaled into twelve equal cells; on a 600 px wide view, x = 130 gives 130 * 12 /
            // 600 = 2.6, truncated to slot 2, label "9".
            int index = (int) (event.getX() * SLOTS.length / getWidth());
            // The clamp covers taps at x equal to the width, or outside the view, that would
            // otherwise index past either end.
            selectedIndex = Math.max(0, Math.min(SLOTS.length - 1, index));
            invalidate();
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelected(selectedIndex, SLOTS[selectedIndex]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float rowHeight = height / 5f;
        // The bottom fifth holds the labels, and the arc is centered on that row's top edge; for
        // example, 500 x 300 gives a row height of 60 and a radius of min(250, 240) * 0.85 = 204.
        float radius = Math.min(width / 2f, height - rowHeight) * 0.85f;
        RectF oval = new RectF(width / 2f - radius, height - rowHeight - radius,
                width / 2f + radius, height - rowHeight + radius);
        // 表盘底色与当前值
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8f);
        paint.setColor(Color.argb(80, 255, 255, 255));
        // Starting at 180 degrees and sweeping 180 degrees clockwise draws the upper half of the
        // circle.
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.WHITE);
        // The sweep is proportional to shownValue: 500 out of 1000 sweeps 90 degrees and reaches
        // the top of the arc.
        canvas.drawArc(oval, 180, 180f * shownValue / MAX_VALUE, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 3f);
        canvas.drawText(String.valueOf((int) shownValue), width / 2f, height - rowHeight - radius / 4f, paint);
        // 12 个时段
        paint.setTextSize(rowHeight / 2.5f);
        float cell = width / SLOTS.length;
        for (int i = 0; i < SLOTS.length; i++) {
            paint.setColor(i == selectedIndex ? Color.YELLOW : Color.WHITE);
            // Each label is centered in its cell, with its baseline one third of the row height
            // above the bottom edge.
            canvas.drawText(SLOTS[i], cell * i + cell / 2f, height - rowHeight / 3f, paint);
        }
    }
}
