/*
 * Binds device entries into item_equipment rows, showing each device's name and its formatted
 * update time, and registers tv_offline for the adapter's child-click callback. One rounded color
 * drawable is built lazily on the first bind and then shared by every row's tv_offline background.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.DevicesInfoResponseEntity;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<DevicesInfoResponseEntity.DataBean, BaseViewHolder> {


    private Context context;
    /**
     * Built on the first convert() call and reused for all later rows, so its color and corner
     * radius are fixed from then on; context must already be set by then.
     */
    private Drawable background;

    public DeviceListAdapter(Context context, @Nullable List<DevicesInfoResponseEntity.DataBean> data) {
        super(R.layout.item_equipment, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicesInfoResponseEntity.DataBean item) {
            View view = helper.getView(R.id.tv_offline);
        if (background == null) {
            background = DrawableUtils.createColorDrawable(context.getResources().getColor(R.color.textColor_5), 10.0F);
        }
        helper.addOnClickListener(R.id.tv_offline);
        view.setBackground(background);
        helper.setText(R.id.tv_phone_name1, item.getName());
        helper.setText(R.id.tv_online_time, TimeFormatter.formatUpdateTime(item.getUpdate_time()));
    }
}
