/*
 * Binds public-area camera entries to item_public_area_video rows. Each row shows a cropped,
 * rounded cover image with a placeholder, and the area name on a rounded background whose colour
 * depends on the online flag.
 */
package com.norrator.ebabydemo.adapter;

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

public class PublicAreaVideoAdapter extends BaseQuickAdapter<LiveUrlResponseEntitty.DataBean.PublicAreaBean, BaseViewHolder> {

    public PublicAreaVideoAdapter( @Nullable List<LiveUrlResponseEntitty.DataBean.PublicAreaBean> data) {
        super(R.layout.item_public_area_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveUrlResponseEntitty.DataBean.PublicAreaBean item) {
        // Corner value 20 and a placeholder image are passed to the loader.
        ImageLoader.loadCroppedRoundedImage((ImageView) helper.getView(R.id.img_video_img), item.getSerial_img(),20,R.drawable.img_video_placeholderi);
        String nameStr = item.getArea_name();
        TextView tvName = helper.getView(R.id.tv_video_name);
        // A null area name becomes empty text.
        tvName.setText(nameStr == null ? "" : nameStr);

        // Only online 1 gets gray9; any other value gets gray6. A new background is built on every
        // bind, so recycled rows always match their item.
        if (item.getOnline() == 1)
        {
            tvName.setBackground(DrawableUtils.createRoundedBackground(tvName.getContext().getResources().getColor(R.color.gray9), 46));
        }else {
            tvName.setBackground(DrawableUtils.createRoundedBackground(tvName.getContext().getResources().getColor(R.color.gray6), 46));

        }

    }
}
