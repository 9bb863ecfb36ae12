/*
 * Renders family members in item_family_list rows and picks an icon drawable and a role label from
 * the member's numeric member_type. Codes 1 to 7 each map to one drawable and string pair.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.FamilyListResponseEntity;

import java.util.List;

public class FamilyListAdapter extends BaseQuickAdapter<FamilyListResponseEntity.DataBean, BaseViewHolder> {
    public FamilyListAdapter(@Nullable List<FamilyListResponseEntity.DataBean> data) {
        super(R.layout.item_family_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FamilyListResponseEntity.DataBean item) {
        ImageView imageView = helper.getView(R.id.img_family_two_item);
        TextView textView = helper.getView(R.id.tv_family_two_item_role);
        int member_type = item.getMember_type();
        // A code outside 1 to 7 matches no case, so neither view is set, and a recycled row keeps
        // the icon and label of the member it showed before.
        switch (member_type) {
            case 1:
                // The icon is applied as the view's background, not its image source, so any src
                // set in the layout stays in place underneath.
                imageView.setBackgroundResource(R.drawable.mama);
                textView.setText(textView.getContext().getString(R.string.mom));
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.baba);
                textView.setText(textView.getContext().getString(R.string.baba));
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.yeye);
                textView.setText(textView.getContext().getString(R.string.yeye));
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.nainai);
                textView.setText(textView.getContext().getString(R.string.naiani));
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.laoye);
                textView.setText(textView.getContext().getString(R.string.laoye));
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.laolao);
                textView.setText(textView.getContext().getString(R.string.laolao));
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.other);
                textView.setText(textView.getContext().getString(R.string.other));
                break;
        }
    }


}
