/*
 * Lists personal recipes as tiles, each with a name and a square cover image. The cover's side is
 * half of the screen width left after three spacing gaps.
 */
package com.norrator.ebabydemo.adapter2;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.PersonRecipeEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.TypedValueUtils;
import com.miaml.wxplayer.ScreenUtils;

import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class PersonRecipeAdapter extends BaseQuickAdapter<PersonRecipeEntity.DataBeanX.DataBean, BaseViewHolder> {
    private int spacing;

    public PersonRecipeAdapter(int spacing, @Nullable List<PersonRecipeEntity.DataBeanX.DataBean> data) {
        super(R.layout.item_person_recipe_dietition_list, data);
        // Spacing arrives in dp and is stored in pixels, so the width arithmetic in convert stays
        // in pixels.
        this.spacing = TypedValueUtils.dipToPx(spacing);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonRecipeEntity.DataBeanX.DataBean item) {
        RoundImageView photo = (RoundImageView) helper.getView(R.id.iv_recipes);
        TextView name = (TextView) helper.getView(R.id.tv_name);
        name.setText(item.getCookbook_name());
        LinearLayout.LayoutParams layoutParams = null;
        // Example: a 1080px screen with 30px spacing gives (1080 - 90) / 2 = 495px square images.
        // Integer division drops any odd pixel. New LayoutParams are built on every bind.
        int width = (ScreenUtils.getScreenWidth(mContext) - spacing * 3) / 2;
        layoutParams = new LinearLayout.LayoutParams(width, width);
        photo.setLayoutParams(layoutParams);
        ImageLoader.loadImage(photo, item.getCookbook_cover());//配图
    }
}
