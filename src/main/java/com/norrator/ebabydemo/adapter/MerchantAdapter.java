/*
 * Creates one item_merchants row per string in the list. Convert sets nothing, so every row shows
 * the layout as inflated and the strings only set the row count.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class MerchantAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MerchantAdapter(@Nullable List<String> data) {
        super(R.layout.item_merchants, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
