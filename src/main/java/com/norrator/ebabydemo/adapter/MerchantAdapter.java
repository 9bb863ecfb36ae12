package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.norrator.ebabydemo.R;

import java.util.List;

public class MerchantAdapter extends a_2<String, c_2> {
    public MerchantAdapter(@Nullable List<String> data) {
        super(R.layout.item_merchants, data);
    }

    /**
     * Nothing is bound, so each row shows item_merchants exactly as inflated, whatever its string.
     */
    @Override
    protected void a(c_2 helper, String item) {

    }
}
