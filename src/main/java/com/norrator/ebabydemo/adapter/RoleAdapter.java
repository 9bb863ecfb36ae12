/*
 * Shows family roles as text, with chosen roles in gray3 and the rest in black3.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.FamilyEntity;

import java.util.List;

public class RoleAdapter extends BaseQuickAdapter<FamilyEntity, BaseViewHolder> {
    public RoleAdapter(@Nullable List<FamilyEntity> data) {
        super(R.layout.item_parents_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyEntity item) {
        TextView rolse = helper.getView(R.id.tv_item_role);
        rolse.setText(item.getRole());
        // Both branches set a colour, so a recycled row never keeps the previous row's choice
        // colour.
        if (item.isChoose()) {
            helper.setTextColor(R.id.tv_item_role, rolse.getContext().getResources().getColor(R.color.gray3));
        } else {
            helper.setTextColor(R.id.tv_item_role, rolse.getContext().getResources().getColor(R.color.black3));
        }

    }
}
