/*
 * Loads images for the image browser library through Glide, using the application context and
 * fit-center scaling; an empty or null URL loads nothing.
 */
package com.norrator.ebabydemo.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrator.ebabydemo.base.BaseApplication;
import com.maning.imagebrowserlibrary.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {

        RequestOptions options = new RequestOptions();
        options.fitCenter();
        if (!TextUtils.isEmpty(url)) {
            // Any URL containing "http" loads as given; any other is treated as a path and
            // prefixed with the fixed base address.
            if (url.contains("http")) {
                Glide.with(BaseApplication.appContext).load(url).apply(options).into(imageView);
            }else {
                String newUrl = "https://api.service.example/" + url;
                Glide.with(BaseApplication.appContext).load(newUrl).apply(options).into(imageView);
            }
        }
    }
}
