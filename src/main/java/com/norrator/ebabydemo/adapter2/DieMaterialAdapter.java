/*
 * Lists the materials of a recipe detail, one item_die_material row per material. Each row puts
 * the material name in tv_name and the quantity value in tv_num exactly as the entity returns
 * them, with no formatting.
 */
package com.norrator.ebabydemo.adapter2;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.RecipeDetailEntity;

import java.util.List;

public class DieMaterialAdapter extends BaseQuickAdapter<RecipeDetailEntity.DataBean.MaterialBean, BaseViewHolder> {
    public DieMaterialAdapter(@Nullable List<RecipeDetailEntity.DataBean.MaterialBean> data) {
        super(R.layout.item_die_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecipeDetailEntity.DataBean.MaterialBean item) {
        TextView name = (TextView) helper.getView(R.id.tv_name);
        TextView num = (TextView) helper.getView(R.id.tv_num);
        name.setText(item.getMaterial_name());
        num.setText(item.getMaterial_number());

    }
}
