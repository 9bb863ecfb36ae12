package com.norrator.ebabydemo.adapter;

import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.List;

/**
 * The dynamic list as DynamicDetailActivity names it; the same rows as DynamicMultiAdapter.
 */
public class DynamicListAdapter extends DynamicMultiAdapter {

    /**
     * Adds nothing: rows, view types and the listener all come from DynamicMultiAdapter.
     */
    public DynamicListAdapter(List<MyDynamicResponse.DataBeanX.DataBean> data, DynamicActionListener listener) {
        super(data, listener);
    }
}
