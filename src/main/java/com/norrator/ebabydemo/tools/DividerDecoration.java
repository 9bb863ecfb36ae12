/*
 * RecyclerView decoration that draws a solid divider after each item. getItemOffsets reserves size
 * pixels below each item (vertical) or to its right (any other orientation), and onDraw paints a
 * rectangle of that size into the gap for each attached child. The divider is inset from the start
 * edge by marginStart pixels.
 */
package com.norrator.ebabydemo.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：方向（LinearLayoutManager.VERTICAL=1 画横线）、线宽、颜色、起始边距（像素）
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final Paint paint = new Paint();

    public DividerDecoration(int orientation, int size, int color, int marginStart) {
        this.orientation = orientation;
        this.size = size;
        this.marginStart = marginStart;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is handled as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Only attached children are visited, and each one gets a divider, including the last.
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a child with bottom 200 and size 2 gets a bar from y 200 to 202. It
                // runs from paddingLeft + marginStart across to the width minus paddingRight.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Horizontal case: the bar starts at the child's right edge, is size wide, and
                // runs from paddingTop + marginStart down to the height minus paddingBottom.
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + marginStart,
                        left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
