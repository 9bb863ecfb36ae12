package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

/**
 * Grid cell for message images; each item is passed to ImageLoader unchanged.
 */
public class ImageListAdapter extends a_2<String, c_2> {
    public ImageListAdapter(@Nullable List<String> data) {
        super(R.layout.item_interaction_message_img, data);
    }


    @Override
    protected void a(c_2 helper, String item) {
        ImageView imageView = helper.b(R.id.img_news_picture_interaction);
        ImageLoader.loadImage(imageView, item);
    }
}
