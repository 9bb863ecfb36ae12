/*
 * Starts WebViewActivity with or without a "path" extra and checks which address its WebView is
 * asked to load. A bare file name is resolved to the app's asset folder and gets a matching title.
 * Any other path is loaded as given, and no extra at all loads a fixed recruit page. In the error
 * test, the client's start, error and finish callbacks are called by hand in the order a real load
 * would call them. The test checks the error image, then the retry it triggers, and the views
 * shown after a clean load.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric's WebView loads nothing: the tests check the address asked for and play the client's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    /**
     * setup() runs create, start and resume, so the first load has been requested when this
     * returns.
     */
    private static WebViewActivity start(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewActivity startWithPath(String path) {
        return start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("path", path));
    }

    @Test
    public void assetPageGetsItsTitleAndRetriesTheFullAddressAfterAnError() {
        // A path without a scheme is read as an asset file name.
        WebViewActivity activity = startWithPath("VipAgreement.html");
        WebView web = activity.findViewById(R.id.webview);
        String page = "file:///android_asset/VipAgreement.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("会员服务协议", ((TextView) activity.findViewById(R.id.tv_custom_title)).getText().toString());

        // The client the activity installed is taken from the shadow so its callbacks can be
        // called directly.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        // An error between start and finish must swap the page for the error image.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", page);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_load_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // forget the first load, so that only the retry's load is seen
        ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
        // Tapping the error image must reload the same asset address.
        activity.findViewById(R.id.img_load_error).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, page, null);
        // A load with no error must show the page and hide both the loading and the error views.
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_article_lodding).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_load_error).getVisibility());
    }

    @Test
    public void webAddressIsLoadedAsGiven() {
        // Because this path already has a scheme, it must not be turned into an asset address.
        String url = "http://127.0.0.1:9/notice.html";
        WebViewActivity activity = startWithPath(url);
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void noExtrasOpensTheRecruitPage() {
        // No extras at all still opens a page and must not finish the screen.
        WebViewActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
        assertEquals("https://www.kidcare.example/newRecrut",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
