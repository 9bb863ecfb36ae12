/*
 * Shop-detail rows use item_shops_detaol, and convert binds no item data into them.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class ShopDetailAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ShopDetailAdapter(@Nullable List<String> data) {
        super(R.layout.item_shops_detaol, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
