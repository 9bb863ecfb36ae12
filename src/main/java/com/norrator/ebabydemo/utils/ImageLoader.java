/*
 * Wraps Glide loads into ImageViews for full server URLs and for relative paths, which many
 * loaders resolve by prefixing a fixed host. A url counts as absolute when it contains "http"
 * anywhere, which also covers https. Every load except loadResourceImage goes through the
 * application context, so a request is not bound to an activity's lifecycle. Many options skip the
 * memory cache and keep results on disk.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrator.ebabydemo.base.BaseApplication;
import com.miaml.wxplayer.DisplayUtils;

public class ImageLoader {

    public static void loadResourceImage(Context context, ImageView iv, int resId) {
        // Uses the given context, so the load follows that context's lifecycle.
        Glide.with(context).load(resId).into(iv);
    }

    public static void loadImage(ImageView iv, String url) {
        // url must not be null, since contains is called on it without a check.
        if (url.contains("http")) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE).centerCrop().skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
            Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
        } else {
            // A relative server path gets the same host as the circle loaders. The options are not
            // applied on this branch, so there is no center crop, cache setting or placeholder.
            Glide.with(BaseApplication.appContext).load("https://api.sample-kids.example/" + url).into(iv);
        }
    }

    public static void loadImageWithPlaceholder(final ImageView iv, String url, int defaultResId) {
        if (url.contains("http")) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE).placeholder(defaultResId).skipMemoryCache(true);
            Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
        } else {
            Glide.with(BaseApplication.appContext).load("https://api.sample-kids.example/" + url).into(iv);
        }

    }

    /**
     * Sets the loaded drawable as the view's background, not its image, through a SimpleTarget
     * that does nothing until the drawable is ready.
     */
    public static void loadBackground(final ImageView iv, String url) {
        if (url.contains("http")) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE).skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
            Glide.with(BaseApplication.appContext).load(url).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    iv.setBackground(resource);
                }
            });
        } else {
            Glide.with(BaseApplication.appContext).load("https://api.sample-kids.example/" + url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    iv.setBackground(resource);
                }
            });
        }
    }

    public static void loadCircleImage(final ImageView iv, String url, int defaultResId) {
        // circleCropTransform crops the image to a circle; ALL keeps both the downloaded data and
        // the cropped result on disk.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(
                DiskCacheStrategy.ALL).placeholder(defaultResId).skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
        // An empty or null url starts no request, so the view keeps whatever it showed and the
        // placeholder is not applied.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http"))
                url = "https://api.sample-kids.example/" + url;
            Logger.logError("url  " + url);
            Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
        }
    }

    public static void loadCircleImageRaw(final ImageView iv, String url, int defaultResId) {
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(
                DiskCacheStrategy.RESOURCE).placeholder(defaultResId).skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
        // The url is passed as given, with no host prefix and no empty check.
        Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
    }

    public static void loadPrefixedImage(final ImageView iv, String url, int defaultResId) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.RESOURCE).placeholder(defaultResId).skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
        // Both branches apply the options, so placeholder and disk caching hold for relative paths
        // too; empty urls load nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http")) {
                Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
            } else {
                Glide.with(BaseApplication.appContext).load("https://api.sample-kids.example/" + url).apply(options).into(iv);
            }
        }
    }

    /**
     * 根据请求成功的 Bitmap 大小动态设置控件大小
     */
    public static void loadAdaptiveBitmap(final ImageView iv, String url, int defaultResId) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.ALL).placeholder(defaultResId).skipMemoryCache(true);// 第一次从网络获取,之后从缓存获取
        // An empty or null url skips the prefix and is still passed to Glide.
        if (!TextUtils.isEmpty(url) && !url.contains("http"))
            url = "https://api.sample-kids.example/" + url;
        Glide.with(BaseApplication.appContext).asBitmap().apply(options).load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Fresh LinearLayout params replace the view's current ones, so the view has to
                // sit in a LinearLayout, and any margins or weight set before are dropped.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only a wider-than-tall bitmap gets the landscape box: 800×600 gives 233dp wide
                // by 190dp high, while 600×800 or a square 500×500 gives 190 by 233.
                if (resource.getWidth() > resource.getHeight()) {
                    lp.width = DisplayUtils.dpToPx(BaseApplication.appContext, 233);
                    lp.height = DisplayUtils.dpToPx(BaseApplication.appContext, 190);
                } else {
                    lp.width = DisplayUtils.dpToPx(BaseApplication.appContext, 190);
                    lp.height = DisplayUtils.dpToPx(BaseApplication.appContext, 233);
                }
                iv.setLayoutParams(lp);
                iv.setImageBitmap(resource);
            }
        });
    }

    public static void loadRoundedImage(ImageView iv, String url, int defaultResId) {
        // RoundedCorners takes a radius in pixels, so corners are 20px whatever the screen
        // density; no placeholder or cache options are set.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(BaseApplication.appContext).load(url).apply(options).into(iv);
    }

    /**
     * 加载圆角图片(自定义圆角度数)
     */
    public static void loadCroppedRoundedImage(final ImageView view, String path, final int radius, int placeHolder) {
        // Center crop is applied as a Glide transform; the corner rounding is done afterwards on
        // the bitmap by the target.
        RequestOptions options = new RequestOptions().transform(new CenterCrop()).placeholder(placeHolder);
        Glide.with(BaseApplication.appContext).asBitmap().load(path).apply(options).into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                // super sets the plain bitmap first; the rounded drawable then replaces it, with
                // radius in pixels.
                super.setResource(resource);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(BaseApplication.appContext.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(radius);
                view.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    // Other names the callers use for the loaders above.
    public static void loadAvatar(ImageView iv, String url, int defaultResId) {
        loadCircleImage(iv, url, defaultResId);
    }

    public static void loadHeadImage(ImageView iv, String url, int defaultResId) {
        loadCircleImage(iv, url, defaultResId);
    }

    public static void loadSingleImage(ImageView iv, String url, int defaultResId) {
        loadAdaptiveBitmap(iv, url, defaultResId);
    }

    public static void loadWithPlaceholder(ImageView iv, String url, int defaultResId) {
        loadImageWithPlaceholder(iv, url, defaultResId);
    }

    /**
     * Same name as the two-argument loadImage, but this overload adds a placeholder and goes
     * through loadImageWithPlaceholder.
     */
    public static void loadImage(ImageView iv, String url, int defaultResId) {
        loadImageWithPlaceholder(iv, url, defaultResId);
    }

    /**
     * Four arguments pick the cropped version with a caller-set radius; the three-argument
     * loadRoundedImage always uses 20px.
     */
    public static void loadRoundedImage(ImageView iv, String url, int radius, int placeHolder) {
        loadCroppedRoundedImage(iv, url, radius, placeHolder);
    }
}
