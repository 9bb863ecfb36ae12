/*
 * Callback pair for taps and long presses on a child view of a BaseQuickAdapter item.
 */
package com.norrator.ebabydemo.callback;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface ItemChildClickListener {

    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

}
