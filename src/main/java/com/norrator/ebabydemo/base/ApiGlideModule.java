/*
 * Glide module that swaps Glide's network loader for GlideUrl, so images are fetched with the
 * OkHttpClient held by OkHttpUtils. applyOptions leaves Glide's defaults unchanged.
 */
package com.norrator.ebabydemo.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;

/**
 * 图片也经由应用的 OkHttpClient 加载（同一 DNS 与 api.host 设置）
 */
public class ApiGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace makes this the only GlideUrl-to-InputStream loader. The client is read from
        // OkHttpUtils when Glide registers components, and BaseApplication.onCreate installs that
        // client through initClient.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
    }
}
