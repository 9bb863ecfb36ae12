/*
 * RecyclerView decoration that puts the same padding on all four sides of every item.
 */
package com.norrator.ebabydemo.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间的间距（像素）：每边各留一半，相邻两项之间合计为 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: space 10 gives 5 per side and 10 between neighbours, while an odd
        // space of 9 gives 4 per side and only 8 between.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
