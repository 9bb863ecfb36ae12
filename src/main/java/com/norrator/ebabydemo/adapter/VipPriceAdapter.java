/*
 * Lays out VIP price packages as cards, each showing a name, a current price, an original price
 * and a savings line. One card is drawn with a gold fill. Before any selection, the first card is
 * gold unless style is 1; after setSelectedPosition, only the chosen card is gold. Style 2 also
 * shows the recommend image on the first card.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.CommodityPricesResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.SelectorDrawableFactory;

import java.util.List;

public class VipPriceAdapter extends BaseQuickAdapter<CommodityPricesResponseEntity.DataBean, BaseViewHolder> {
    /**
     * Display mode from the constructor: 1 suppresses the default gold first card, and 2 shows the
     * recommend image at position 0.
     */
    private int style = 2;
    /**
     * -1 means nothing is chosen yet, the only state in which position 0 gets the default gold
     * fill.
     */
    private int selectedPosition = -1;

    public VipPriceAdapter(@Nullable List<CommodityPricesResponseEntity.DataBean> data, int style) {
        super(R.layout.item_vip_pirce, data);
        this.style = style;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityPricesResponseEntity.DataBean item) {
        View imageView = helper.getView(R.id.img_recommend);
        TextView tv_save_money = (TextView) helper.getView(R.id.tv_save_money);
        TextView vip_original_cost = (TextView) helper.getView(R.id.vip_original_cost);
        RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.rl_old_price);
        int indexYear = item.getYear();
        String pkg_name = item.getName();
        String real_price = item.getReal_price();
        String price = item.getPrice();
        if (!TextUtils.isEmpty(real_price)) {
            String s = CommonUtils.formatMoney(real_price);
            helper.setText(R.id.product_prices, s == null ? "" : s);
        }
        if (!TextUtils.isEmpty(price)) {
            // Year-3 packages hide the original-price block with INVISIBLE, so the block keeps its
            // space in the card.
            if (indexYear == 3) {
                relativeLayout.setVisibility(View.INVISIBLE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                String s1 = CommonUtils.formatMoney(price);
                vip_original_cost.setText(s1 == null ? "" : (s1 + "元"));
            }
        }
        // The savings line needs both prices. A year-3 package shows "低至", the formatted per-day
        // rate and "元/天"; other packages show "立省", the result of subtractMoney(price, real_price)
        // and "元".
        if (!TextUtils.isEmpty(real_price) && !TextUtils.isEmpty(price)) {
            if (indexYear == 3) {
                tv_save_money.setText("低至" + CommonUtils.formatRate(CommonUtils.formatMoney(real_price)) + "元/天");
            } else {
                tv_save_money.setText("立省"+CommonUtils.subtractMoney(price, real_price) + "元");
            }
        }
        helper.setText(R.id.product_name, pkg_name == null ? "" : pkg_name);
        View view = helper.getView(R.id.rl_root_view);

        // Trace with style 2: before any selection, position 0 is gold and the others get a stroke
        // of width 1. After setSelectedPosition(2), position 0 falls to the else branch and only
        // position 2 is gold.
        if (helper.getPosition() == 0 && style != 1 && selectedPosition == -1) {
            view.setBackground(SelectorDrawableFactory.newShapeBuilder().setFillColor(ContextCompat.getColor(view.getContext(), R.color.gold)).setCornerRadius(20).build());
        } else {
            if (helper.getPosition() == selectedPosition) {
                view.setBackground(SelectorDrawableFactory.newShapeBuilder().setFillColor(ContextCompat.getColor(view.getContext(), R.color.gold)).setCornerRadius(20).build());
            } else {
                view.setBackground(SelectorDrawableFactory.newShapeBuilder().setStrokeColor(view.getContext().getResources().getColor(R.color.textColor_9)).setStrokeWidth(1).setCornerRadius(20).build());
            }
        }
        if (helper.getPosition() == 0 && style == 2) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
