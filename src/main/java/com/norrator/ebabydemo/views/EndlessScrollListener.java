package com.norrator.ebabydemo.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the last item scrolls into view on a downward scroll.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int currentPage = 1;
    /**
     * Item count at the last call; the next call waits until the count changes.
     */
    private int lastTotal = -1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = layoutManager.getItemCount();
        // A shorter list counts as reloaded, so the page count restarts from 1.
        if (total < lastTotal) {
            // 列表被刷新变短，重新开始计数
            lastTotal = -1;
            currentPage = 1;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Needs a downward scroll with the last item visible; total != lastTotal allows one call
        // per item count. The first call passes page 2.
        if (dy > 0 && total > 0 && lastVisible >= total - 1 && total != lastTotal) {
            lastTotal = total;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
