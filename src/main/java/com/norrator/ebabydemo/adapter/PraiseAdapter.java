/*
 * Lists the users who liked a post. Each row gets an avatar with a default image, the user name,
 * and a membership badge drawn beside the name.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.DynamicDetailResponseEntity;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class PraiseAdapter extends BaseQuickAdapter<DynamicDetailResponseEntity.DataBean.FabulousBean, BaseViewHolder> {

    public PraiseAdapter(@Nullable List<DynamicDetailResponseEntity.DataBean.FabulousBean> data) {
        super(R.layout.item_snap, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailResponseEntity.DataBean.FabulousBean item) {
        ImageView image = helper.getView(R.id.img_item_zan);
        ImageLoader.loadAvatar(image, item.getHead_portrait(), R.drawable.default_header);
        String nameStr = item.getUser_name();
        // The TextView is fetched so the badge drawable can be attached to it.
        TextView tvName = helper.getView(R.id.tv_snap_name);
        helper.setText(R.id.tv_snap_name, nameStr);
        // Only is_member 1 gets the golden badge; any other value gets the plain one. Both
        // branches set a drawable, so recycled rows never keep the other badge.
        if (item.getIs_member() == 1) {
            DrawableUtils.setTextDrawable(image.getContext(), tvName, R.drawable.my_vip_golden, 2);

        } else {
            DrawableUtils.setTextDrawable(image.getContext(), tvName, R.drawable.img_my_vip, 2);
        }

    }
}
