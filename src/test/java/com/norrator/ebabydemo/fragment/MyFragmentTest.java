/*
 * Drives the main screen's my tab under Robolectric against a stub server. It checks the profile
 * and membership header, the version row, buying extra accounts through a dialog that leads to the
 * payment screen, a refresh after a lifecycle cycle, and the about, cache and avatar rows. Each
 * test starts from a signed-in session and a main activity fully set up in setUp. A test that
 * needs other server data changes the stub store first; the version test does so before calling
 * openMyTab. The stub server is stopped after every test, so the next one starts from fresh data.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.AboutUsActivity;
import com.norrator.ebabydemo.activity.DiePayActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.MyInfoActivity;
import com.norrator.ebabydemo.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import stubserver.Store;
import stubserver.StubServer;

/** The my tab (MyFragment): profile and membership header, version state, buying sub-accounts. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Kept beyond setUp so a test can drive the activity through pause, stop, restart and resume.
     */
    private ActivityController<MainWholeActivity> controller;
    private MainWholeActivity main;

    @Before
    public void setUp() throws Exception {
        // Shared setup runs first and signing in follows, so the activity built next already finds
        // a signed-in user.
        MainTestSupport.setUp();
        AppTestSupport.signIn("13800000001", "123456");
        controller = Robolectric.buildActivity(MainWholeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainWholeActivity.class)).setup();
        main = controller.get();
    }

    /** Opens the my tab (after the test has set up the server's answers). */
    private void openMyTab() {
        main.findViewById(R.id.tv_tab_my).performClick();
        // Idling the main looper runs the work posted by the tab click, so the tab's views exist
        // before the test touches them; server answers can still arrive later and are awaited with
        // waitForText.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void headerShowsTheParentMembershipsAndVersionState() throws Exception {
        openMyTab();
        MainTestSupport.waitForText(main, R.id.tv_parent_name, "王妈妈");
        MainTestSupport.waitForText(main, R.id.tv_version_namew, "已是最新版本");
        MainTestSupport.waitForText(main, R.id.tv_vip_account, "0");
        View root = main.getWindow().getDecorView();
        assertEquals("未开通会员", MainTestSupport.text(root, R.id.tv_vip_type));
        MainTestSupport.waitForText(main, R.id.tv_mood_vip_type, "马上去开通");
        MainTestSupport.waitForText(main, R.id.tv_die_vip_type, "马上去开通");
        MainTestSupport.waitForText(main, R.id.tv_evaluation_vip_type, "马上去开通");
        // Besides the view, the parent's name must also reach the IM library's user info for user
        // id 1.
        assertEquals("王妈妈", RongIM.getInstance().getUserInfo("1").getName());
    }

    @Test
    public void buyingTwoSubAccountsOrdersThemAtTheirPrice() throws Exception {
        openMyTab();
        main.findViewById(R.id.rl_my_account).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.textView_plus).performClick();
        // A single plus tap takes the count to the two the order records below, and the price
        // label shows the total for both, the same amount the stored order must carry.
        assertEquals("¥35.0", MainTestSupport.text(dialog.getWindow().getDecorView(), R.id.textView_price));

        dialog.findViewById(R.id.rl_buy).performClick();
        // Buying goes through the server first, so the test idles until an activity start is
        // queued instead of checking right away.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        // The first stored family order must be the one handed to the payment screen: its payment
        // order id arrives as the goods_id extra, and its count and amount match the dialog.
        JsonObject order = StubServer.store().table("main", "familyOrders").get(0).getAsJsonObject();
        assertEquals(Store.str(order, "paymentOrder"), pay.getSerializableExtra("goods_id"));
        assertEquals("2", Store.str(order, "num"));
        assertEquals(35.0, Double.parseDouble(Store.str(order, "order_amount")), 0.001);
    }

    @Test
    public void newerVersionOffersTheUpdateRowThatDownloadsIt() throws Exception {
        // The version code is raised on the server before the tab opens, so the version check
        // finds a newer build; storage permissions are granted up front so the update tap goes on
        // to the install-sources settings step.
        StubServer.store().object("main", "version").addProperty("version_code", "5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openMyTab();
        MainTestSupport.waitForText(main, R.id.tv_version_namew, "有新版本，请更新");

        main.findViewById(R.id.tv_upload_app).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Even when the settings screen comes back cancelled, the download service must still be
        // started with the package address from the server.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent download = MainTestSupport.lastStartedService(main, DownloadService.class);
        assertEquals("https://api.app.example/apk/ebaby.apk", download.getStringExtra("apkUrl"));
    }

    @Test
    public void returningToTheScreenRefreshesTheMemberships() throws Exception {
        openMyTab();
        MainTestSupport.waitForText(main, R.id.tv_mood_vip_type, "马上去开通");
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("kind", "taste");
        membership.addProperty("is_member", 1);
        membership.addProperty("end_time", "2030-06-30");
        // The membership is added only after the first load showed none, so its end date can
        // appear only if the screen asks the server again.
        StubServer.store().table("main", "memberships").add(membership);

        // A full background and foreground cycle is what has to make the tab reload the
        // memberships.
        controller.pause().stop().restart().start().resume();
        MainTestSupport.waitForText(main, R.id.tv_mood_vip_type, "2030-06-30 到期");
    }

    @Test
    public void aboutCacheAndAvatarRowsWork() throws Exception {
        openMyTab();
        main.findViewById(R.id.tv_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        java.io.FileOutputStream out = new java.io.FileOutputStream(cached);
        // One kilobyte is written into the cache directory so the clear row has a file to delete
        // and the size label has something to drop from.
        out.write(new byte[1024]);
        out.close();
        main.findViewById(R.id.rl_clearCache).performClick();
        assertEquals(false, cached.exists());
        assertEquals("0.0KB", MainTestSupport.text(main.getWindow().getDecorView(), R.id.tv_cache_size));

        main.findViewById(R.id.img_my_headerimg).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The avatar opens the profile editor for a result with request code 105, so the editor's
        // result comes back tagged with that code.
        assertEquals(105, edit.requestCode);
    }
}
