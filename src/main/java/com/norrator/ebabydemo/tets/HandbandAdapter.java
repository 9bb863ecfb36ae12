package com.norrator.ebabydemo.tets;

import android.support.annotation.Nullable;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.norrator.ebabydemo.R;

import java.util.List;

/**
 * Rows bind nothing; each placeholder only takes up item_hand_band's height.
 */
public class HandbandAdapter extends a_2<String, c_2> {
    public HandbandAdapter(@Nullable List<String> data) {
        super(R.layout.item_hand_band, data);
    }

    @Override
    protected void a(c_2 helper, String item) {

    }

}
