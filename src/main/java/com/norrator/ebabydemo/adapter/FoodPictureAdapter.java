/*
 * Displays food pictures as circle-cropped images and loads each one by appending the item string
 * to a fixed base URL.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;

import java.util.List;

public class FoodPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FoodPictureAdapter(@Nullable List<String> data) {
        super(R.layout.item_food_picture, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_food_picture);
        // Disk and memory caching are both turned off, so each bind fetches the picture again over
        // the network; a new options object is also built on every bind.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)//磁盘缓存
                .skipMemoryCache(true);//不加载内存缓存

        // The request uses the application context, so it is not tied to any activity's lifecycle.
        Glide.with(BaseApplication.appContext)
                .load("https://api.kindergarten.example/" + item)
                .apply(options)
                .into(imageView);
    }
}
