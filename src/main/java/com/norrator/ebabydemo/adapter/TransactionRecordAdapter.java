/*
 * Binds purchase records to item_record rows: the product name, the amount, three formatted times
 * (membership start, membership end, purchase), the payment method and the order number. Every
 * labelled field is cleared to empty text when its value is missing, so recycled rows are cleared
 * too.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.TransactionresponseEnyity;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class TransactionRecordAdapter extends BaseQuickAdapter<TransactionresponseEnyity.DataBean, BaseViewHolder> {


    public TransactionRecordAdapter(@Nullable List<TransactionresponseEnyity.DataBean> data) {
        super(R.layout.item_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionresponseEnyity.DataBean item) {
        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);
        TextView tvnum = helper.getView(R.id.tv_amount_of_transaction);
        TextView tvStartTime = helper.getView(R.id.tv_vip_start_time);
        TextView tvEndTime = helper.getView(R.id.tv_vip_end_time);
        TextView tvByTime = helper.getView(R.id.tv_buy_time);
        TextView tvPayway = helper.getView(R.id.tv_pay_way);
        TextView tvOderNu = helper.getView(R.id.tv_order_number);

        String goodsName = item.getName();
        // The amount arrives as a string and is shown unformatted.
        String goodsNum = item.getPay_amount();

        int startTime = item.getMem_start_time();
        int endTime = item.getMem_end_time();
        int payTime = item.getPay_time();
        int payway = item.getPay_type();
        String number = item.getNumber();

        tvGoodsName.setText(goodsName == null ? "" : goodsName);
        tvnum.setText(goodsNum == null ? "" : goodsNum);

        // All three times use formatting style 2, so they share one display format.
        String startTimeStr = TimeFormatter.formatTimestampStyled(startTime, 2);
        String endTimstr = TimeFormatter.formatTimestampStyled(endTime, 2);
        String payTimestr = TimeFormatter.formatTimestampStyled(payTime, 2);
        // A null formatted time drops the whole line, label included, instead of showing the label
        // alone; otherwise the label is prepended, as in 会员生效时间: followed by the date.
        tvStartTime.setText(startTimeStr == null ? "" : "会员生效时间: " + startTimeStr);
        tvEndTime.setText(endTimstr == null ? "" : "会员到期时间: " + endTimstr);
        tvByTime.setText(payTimestr == null ? "" : "购买时间: " + payTimestr);

        // Pay types 1, 2 and 3 each get a label; any other value clears the text, so a recycled
        // row does not show the previous row's payment method.
        if (payway == 1) {
            tvPayway.setText("付款方式: 支付宝支付");
        } else if (payway == 2) {
            tvPayway.setText("付款方式: 微信支付");
        } else if (payway == 3) {
            tvPayway.setText("付款方式: Apple支付");
        } else {
            tvPayway.setText("");
        }
        // Same pattern: no number means empty text, otherwise the 订单编号 label plus the number.
        tvOderNu.setText(number == null ? "" : "订单编号: " + number);
    }

}
