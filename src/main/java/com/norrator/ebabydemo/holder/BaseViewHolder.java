package com.norrator.ebabydemo.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;

/**
 * Provides a view and each child view
 */

/**
 * 用于提供一个View和其内部每一个子View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache = new SparseArray<>();

    private final HashSet<Integer> selectedIds = new HashSet<>();

    private final HashSet<Integer> pendingIds = new HashSet<>();

    public View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * 从ViewHolder的布局文件中获取View
     * 首先从缓存中查找，没有找到再从布局文件中查找
     *
     * @param viewId the specific view id of a child
     * @param <T>    the specific type of a child
     * @return view for the id with expected type
     */

    public <T extends View> T findView(int viewId) {
        // The cache is checked first so repeated lookups skip the view tree walk. A missing id
        // stores null, and since SparseArray.get returns null for it, the next call searches
        // again.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        // This cast is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

}
