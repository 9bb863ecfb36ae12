/*
 * Shows a web page or a bundled asset page, with a loading animation and a tap-to-retry error
 * image. initViews picks the address from the "path" extra. A WebViewClient then switches between
 * three states: loading (gif shown), loaded (web view shown) and failed (error image shown).
 * loadFailed is the flag they share: set on error, cleared when a page starts and checked when it
 * finishes, so a failed load is not shown as loaded.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.view.CustomGifView;
import com.norrator.ebabydemo.view.CustomTitle;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private CustomTitle titleBar;
    private View loadingLayout;
    private View errorView;
    private CustomGifView gifView;
    private View gifLayout;
    private String url;
    /**
     * Written by onReceivedError and onPageStarted, read by onPageFinished. With the order start,
     * error, finish, the error state stays visible.
     */
    private boolean loadFailed = false;

    @Override
    protected void initViews() {
        super.initViews();
        loadingLayout = findViewById(R.id.rl_article_lodding);
        gifLayout = findViewById(R.id.rl_gif);
        errorView = findViewById(R.id.img_load_error);
        gifView = (CustomGifView) findViewById(R.id.gifview_article);
        gifView.setMovieResource(R.raw.article);
        errorView.setOnClickListener(this);
        titleBar = (CustomTitle) findViewById(R.id.webview_title);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and above only: allows mixed content, so a secure page can load plain-http
            // subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        Bundle extras = getIntent().getExtras();
        // With no extras a fixed page is loaded and url stays null, so a retry tap does nothing.
        if (extras == null) {
            webView.loadUrl("https://www.kidcare.example/newRecrut");
        } else {
            url = extras.getString("path");
            // Any path containing "http" is loaded as given. Other paths are treated as asset file
            // names: "VipAgreement.html" gets the VIP agreement title, and any other name gets the
            // personal agreement title.
            if (url.contains("http")) {
                Logger.logError("mHtmlType   " + url);
                webView.loadUrl(url);

            } else {
                if (url.equals("VipAgreement.html")) {
                    titleBar.setTittle(getResources().getString(R.string.vip_agreement));
                } else {
                    titleBar.setTittle(getResources().getString(R.string.personal_agreement));
                }
                url = "file:///android_asset/" + url;//重试时加载完整地址
                webView.loadUrl(url);

            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides both the animation and the page so only the error image remains; tapping
                // it reloads url.
                loadFailed = true;
                gifView.setPaused(true);
                gifLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                webView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                gifLayout.setVisibility(View.VISIBLE);
                gifView.setPaused(false);


                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logError("LOAD_ERROR  " + loadFailed);
                // After an error the finish callback returns early, leaving the error image up
                // instead of the page.
                if (loadFailed) return;
                gifView.setPaused(true);
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_error:
                // Reloads the stored address, and onPageStarted switches the screen back to the
                // loading state.
                if (!TextUtils.isEmpty(url)) {
                    Logger.logError("mHtmlType   " + url);
                    webView.loadUrl(url);
                }
                break;
        }
    }
}
