package com.norrator.ebabydemo.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView inside a PullToRefreshLayout; tells the layout whether it sits at its top or bottom.
 */
public class PullableRecycleView extends RecyclerView {

    public PullableRecycleView(Context context) {
        super(context);
    }

    public PullableRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 已在顶部，可下拉刷新
     */
    public boolean canPullDown() {
        // An empty or short list is at both top and bottom, so both pulls are allowed.
        return !canScrollVertically(-1);
    }

    /**
     * 已在底部，可上拉加载
     */
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
