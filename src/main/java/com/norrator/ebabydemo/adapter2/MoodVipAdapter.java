/*
 * Shows mood VIP goods on item_die_card cards: the name fills the period text, the real price
 * fills the current price, and the list price follows "原价￥".
 */
package com.norrator.ebabydemo.adapter2;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipGoods;

import java.util.List;

public class MoodVipAdapter extends BaseQuickAdapter<MoodVipGoods.DataBean, BaseViewHolder> {
    public MoodVipAdapter(@Nullable List<MoodVipGoods.DataBean> data) {
        super(R.layout.item_die_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoodVipGoods.DataBean item) {
        TextView recommand = (TextView) helper.getView(R.id.tv_recommand);
        TextView week = (TextView) helper.getView(R.id.tv_peride);
        TextView price_now = (TextView) helper.getView(R.id.tv_price_now);
        TextView price_ago = (TextView) helper.getView(R.id.tv_price_ago);
        // Badge visibility is decided by the name on every bind: null or "" hides it with
        // INVISIBLE so it keeps its space, and anything else shows it, so reused cards are always
        // reset.
        if(item.getName()==null||"".equals(item.getName())){
            recommand.setVisibility(View.INVISIBLE);
        }else{
            recommand.setVisibility(View.VISIBLE);
        }
        week.setText(item.getName());
        price_now.setText(item.getReal_price());
        price_ago.setText("原价￥"+item.getPrice());
    }
}
