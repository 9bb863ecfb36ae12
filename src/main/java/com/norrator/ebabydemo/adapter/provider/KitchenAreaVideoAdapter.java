/*
 * Single-layout adapter for kitchen cameras that reuses item_public_area_video. Each card loads
 * the thumbnail cropped with corner radius 20 and shows the area name, or empty text when the name
 * is null. The rounded background behind the name is colored by the online flag.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.LiveUrlResponseEntitty;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

/**
 * 厨房区摄像头卡片：圆角缩略图与名称，名称底色表示是否在线（与公共区卡片相同）
 */
public class KitchenAreaVideoAdapter extends BaseQuickAdapter<LiveUrlResponseEntitty.DataBean.KitchenAreaBean, BaseViewHolder> {

    public KitchenAreaVideoAdapter(@Nullable List<LiveUrlResponseEntitty.DataBean.KitchenAreaBean> data) {
        super(R.layout.item_public_area_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveUrlResponseEntitty.DataBean.KitchenAreaBean item) {
        // 20 is the corner radius, and img_video_placeholderi is the placeholder resource.
        ImageLoader.loadCroppedRoundedImage((ImageView) helper.getView(R.id.img_video_img), item.getSerial_img(), 20, R.drawable.img_video_placeholderi);
        String nameStr = item.getArea_name();
        TextView tvName = helper.getView(R.id.tv_video_name);
        tvName.setText(nameStr == null ? "" : nameStr);
        // An online value of 1 picks gray9; any other value, including 0, picks gray6.
        int color = tvName.getContext().getResources().getColor(item.getOnline() == 1 ? R.color.gray9 : R.color.gray6);
        // The drawable is rebuilt on every bind so a recycled card never keeps the previous row's
        // color. 46 is its corner radius.
        tvName.setBackground(DrawableUtils.createRoundedBackground(color, 46));
    }
}
