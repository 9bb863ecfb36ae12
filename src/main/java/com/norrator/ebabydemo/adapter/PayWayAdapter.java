/*
 * Lists payment methods with a checkbox each and keeps one of them marked. selectedPosition names
 * the checked row; setSelectedPosition stores a new one and rebinds all rows, so the previously
 * checked box is cleared.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class PayWayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is checked before any choice is made.
     */
    private int selectedPosition = 0;

    @Override

    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_pay_type = helper.getView(R.id.tv_pay_type);
        tv_pay_type.setText(item == null ? "" : item);

        ImageView imvPay = helper.getView(R.id.img_pay);
        CheckBox chechboxPayWay = helper.getView(R.id.chechbox_pay_way);

        // The icon depends on the position, not on the item text: row 0 gets img_alipay and row 1
        // gets wx_pay; other rows get no icon call.
        if (helper.getPosition() == 0) {
            imvPay.setBackgroundResource(R.drawable.img_alipay);
        } else if (helper.getPosition() == 1) {
            imvPay.setBackgroundResource(R.drawable.wx_pay);
        }
        if (selectedPosition == helper.getPosition()) {
            chechboxPayWay.setChecked(true);
        } else {
            chechboxPayWay.setChecked(false);

        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public PayWayAdapter(@Nullable List<String> data) {
        super(R.layout.item_pay_way, data);
    }
}
