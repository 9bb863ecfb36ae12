/*
 * Binds one image cell of a photo grid: the image from its path and a checkbox showing the item's
 * selector flag. selectMode is fixed when the adapter is built and only controls whether the box
 * is visible; the checked state is set from the item in both modes.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.Video;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseQuickAdapter<Video.ImgInfo, BaseViewHolder> {
    private boolean selectMode = false;

    @Override
    protected void convert(BaseViewHolder helper, Video.ImgInfo item) {
        CheckBox checkbox_show_selector_img = helper.getView(R.id.checkbox_show_selector_img);

        if (!selectMode) {
            checkbox_show_selector_img.setVisibility(View.INVISIBLE);
        } else {
            checkbox_show_selector_img.setVisibility(View.VISIBLE);
        }
        // The checked state is set on every bind, so a recycled cell does not keep another image's
        // tick.
        checkbox_show_selector_img.setChecked(item.isSelector());
        ImageLoader.loadPrefixedImage((ImageView) helper.getView(R.id.img_phone_album_img), item.getImg(), R.drawable.default_phone_album);
    }

    public PhotoGridAdapter(@Nullable List<Video.ImgInfo> data, boolean selectMode) {
        super(R.layout.item_phone_album_img_detail, data);
        this.selectMode = selectMode;
    }

}
