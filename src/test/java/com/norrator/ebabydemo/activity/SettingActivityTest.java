/*
 * Reaches SettingActivity as a user does: signed in, on the main screen, through the my tab and
 * then its settings row, with each later screen built from the intent the previous one started.
 * Tests check the cache size label before and after clearing, the about page with its version and
 * a privacy link that loads a bundled asset into a WebView, and the account rows that open their
 * own screens.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import stubserver.StubServer;

/** App settings (from the my tab): cache size and clearing, message settings, about page and its privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the settings as the my tab's settings row does. */
    private SettingActivity openSettings() {
        MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_my).performClick();
        // Idling lets the tab switch finish on the main looper before the settings row is looked
        // up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_app_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndClearsTheCache() throws Exception {
        // The file is written before the screen opens, because the size label is computed when the
        // screen loads.
        FileOutputStream out = new FileOutputStream(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp"));
        out.write(new byte[3 * 1024]);
        out.close();
        SettingActivity settings = openSettings();
        // 3 × 1024 bytes is shown as "3.00KB" with two decimals; after clearing, the label reads
        // "0.0KB", which is a different format.
        assertEquals("3.00KB", MainTestSupport.text(settings.getWindow().getDecorView(), R.id.tv_setting_cache_size));

        settings.findViewById(R.id.rl_setting_cache).performClick();
        assertEquals("0.0KB", MainTestSupport.text(settings.getWindow().getDecorView(), R.id.tv_setting_cache_size));
    }

    @Test
    public void aboutRowOpensTheAboutPageWithTheVersionAndThePrivacyPolicy() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_setting_about).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("Version 1.0", MainTestSupport.text(about.getWindow().getDecorView(), R.id.textView_version));

        TextView link = about.findViewById(R.id.textView_rivacypolicy);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("隐私政策", MainTestSupport.text(web.getWindow().getDecorView(), R.id.tv_custom_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy.html", url);
        // Robolectric's WebView draws nothing: the page is read from the app's assets as the WebView would
        Scanner page = new Scanner(web.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8");
        // The \A delimiter makes the Scanner return the whole stream as a single token.
        assertTrue(page.useDelimiter("\\A").next().contains("<p>隐私政策的正文。</p>"));
    }

    @Test
    public void accountRowsOpenSecurityFamilyAndDevices() throws Exception {
        SettingActivity settings = openSettings();
        int[] rows = {R.id.tv_setting_security, R.id.tv_setting_family, R.id.tv_setting_devices};
        Class<?>[] screens = {AccountSecurityActivity.class, FamilyMemberActivity.class, EquipmentManagementActivity.class};
        // Each click starts one activity, and getNextStartedActivity consumes it, so each loop
        // pass checks only the screen its own row opened.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
