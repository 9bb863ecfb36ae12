/*
 * Loads a GIF resource through Glide into an ImageView and applies a loop count to the animation
 * once it has been decoded.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 加载 raw 目录中的 GIF 到 ImageView，并设置循环次数
 */
public class GifLoader {

    /**
     * 加载回调，调用方不必实现任何方法
     */
    public interface OnGifLoadListener {
    }

    public static void loadGif(Context context, int rawRes, ImageView imageView, final int loopCount,
                               OnGifLoadListener listener) {
        Glide.with(context).asGif().load(rawRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Setting the count here reaches the decoded GifDrawable before the view shows it;
                // loopCount is declared final so the anonymous listener can capture it.
                resource.setLoopCount(loopCount);
                // Returning false lets Glide still put the drawable into the ImageView itself.
                return false;
            }
        }).into(imageView);
    }
}
