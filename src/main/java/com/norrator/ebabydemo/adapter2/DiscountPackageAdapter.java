/*
 * Lists discount package goods as cards showing the package name, the real price, and the original
 * price after "原价￥". It also holds a selected position that callers change through
 * setSelectedPosition, which then redraws the whole list.
 */
package com.norrator.ebabydemo.adapter2;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.vip.DiscountPackageVipGoods;

import java.util.List;

public class DiscountPackageAdapter extends BaseQuickAdapter<DiscountPackageVipGoods.DataBean, BaseViewHolder> {
    /**
     * Starts at 0 as an int field default and changes only through setSelectedPosition.
     */
    private int selectedPosition;

    public DiscountPackageAdapter(@Nullable List<DiscountPackageVipGoods.DataBean> data) {
        super(R.layout.item_die_card_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountPackageVipGoods.DataBean item) {
        TextView recommand = (TextView) helper.getView(R.id.tv_recommand);
        TextView week = (TextView) helper.getView(R.id.tv_peride);
        TextView price_now = (TextView) helper.getView(R.id.tv_price_now);
        TextView price_ago = (TextView) helper.getView(R.id.tv_price_ago);
        week.setText(item.getName());
        price_now.setText(item.getReal_price());
        price_ago.setText("原价￥" + item.getPrice());
    }



    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values return without storing or redrawing. With getItemCount() of 5, both
        // 5 and -1 are ignored, while 0 through 4 are stored and trigger notifyDataSetChanged.
        if (selectedPosition >= this.getItemCount() || selectedPosition < 0) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
