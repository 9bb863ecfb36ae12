/*
 * Shows a school dietitian's recipes as square cover tiles with a name and a vote line. The tile
 * size is computed once in the constructor, and every photo shares that single LayoutParams
 * object. The first four adapter positions show a rank text, and later ones show a request to
 * vote.
 */
package com.norrator.ebabydemo.adapter2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.PersonRecipeEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.Logger;
import com.miaml.wxplayer.ScreenUtils;

import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class SchoolDietitianRecipeAdapter extends BaseQuickAdapter<PersonRecipeEntity.DataBeanX.DataBean, BaseViewHolder> {
    private Context context;
    private List<PersonRecipeEntity.DataBeanX.DataBean> recipes;
    private LinearLayout.LayoutParams layoutParams = null;//食单使用的

    public SchoolDietitianRecipeAdapter(Context context, int spacing, List<PersonRecipeEntity.DataBeanX.DataBean> recipes) {
        super(R.layout.item_school_dietitian_recipe, recipes);
        this.recipes = recipes;
        this.context = context;
        // Spacing goes straight into the pixel arithmetic with no conversion. A 720px screen with
        // spacing 20 gives (720 - 60) / 2 = 330 for both width and height.
        int width = (ScreenUtils.getScreenWidth(context) - spacing * 3) / 2;
        layoutParams = new LinearLayout.LayoutParams(width, width);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonRecipeEntity.DataBeanX.DataBean item) {
        RoundImageView photo = (RoundImageView) helper.getView(R.id.iv_recipes);
        TextView name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_vote = (TextView) helper.getView(R.id.tv_vote);
        name.setText(item.getCookbook_name());
        photo.setLayoutParams(layoutParams);
        ImageLoader.loadImage(photo, item.getCookbook_cover());//配图
        Logger.logError("这是适配器中的第" + helper.getAdapterPosition());
        // Positions 0 through 3 show the position number followed by "名", so position 2 shows
        // "2名". Position 4 and above show "请投票".
        if (helper.getAdapterPosition() < 4) {
            tv_vote.setText((helper.getAdapterPosition()) + "名");
        } else {
            tv_vote.setText("请投票");
        }
    }
}
