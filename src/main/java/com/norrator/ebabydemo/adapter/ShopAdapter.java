/*
 * Shop rows use item_shops, and convert binds no item data into them.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ShopAdapter(@Nullable List<String> data) {
        super(R.layout.item_shops, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
