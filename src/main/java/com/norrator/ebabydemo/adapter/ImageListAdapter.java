/*
 * Shows a list of image URL strings, loading each into the item_interaction_message_img image view
 * through ImageLoader.loadImage. InteractionAdapter uses it as its nested grid adapter.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class ImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageListAdapter(@Nullable List<String> data) {
        super(R.layout.item_interaction_message_img, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.img_news_picture_interaction);
        ImageLoader.loadImage(imageView, item);
    }
}
