/*
 * Binds chat list rows to the item_hand_band layout; convert leaves each row as inflated, so the
 * String items only set how many rows appear.
 */
package com.norrator.ebabydemo.tets;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class HandbandAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HandbandAdapter(@Nullable List<String> data) {
        super(R.layout.item_hand_band, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

}
