/*
 * Tests the home tab of MainWholeActivity against the stub server's main data.
 * MainTestSupport.openMain opens the main screen, and each test then waits on something the tab
 * causes: a request path, a dialog holding a given view, a started activity or service, a text, or
 * a request count. Store rows edited before opening decide each case, such as a raised version
 * code, a second account, or a temperature row without a reading. The trial tests also read the
 * store afterwards to check what the trial wrote.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ArticlesDetailsActivity;
import com.norrator.ebabydemo.activity.EvaluationActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.MoodActivity3;
import com.norrator.ebabydemo.activity.MoodVipActivity;
import com.norrator.ebabydemo.activity.WebViewActivity;
import com.norrator.ebabydemo.service.DownloadService;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** The home tab (HomeFragment3): version check and update, the membership gate of the mood entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment3Test {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Polls with peekNextStartedActivity, which leaves the intent queued, then takes it with
     * getNextStartedActivity, so a later call waits for a new start instead of returning this one.
     */
    private static Intent waitForStartedActivity(final Activity activity) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the first membership row of this user whose kind is taste, or null when there is
     * none.
     */
    private static JsonObject tasteMembership(String userId) {
        for (JsonObject row : Store.where(StubServer.store().table("main", "memberships"), "user_id", userId)) {
            if ("taste".equals(Store.str(row, "kind"))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void currentVersionShowsNoUpdateDialog() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainTestSupport.openMain();

        // Waiting for the version request proves that the check has run before the test asserts
        // that no dialog opened.
        MainTestSupport.waitForRequest("/appVersion");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Raises the stored version code; the test expects 5 to count as newer than the installed
        // app, so the update dialog opens.
        StubServer.store().object("main", "version").addProperty("version_code", "5");
        MainWholeActivity main = MainTestSupport.openMain();

        // android.R.id.button1 is the framework id of an AlertDialog's positive button, so this
        // waits for a dialog that has one.
        AlertDialog update = MainTestSupport.waitForDialogWith(android.R.id.button1);
        assertEquals("软件更新", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // first the storage permission: the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants the permissions on the shadow application and reports each one as granted: a new
        // int array is all zeros, and PERMISSION_GRANTED is 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // the installer permission is missing: its settings screen first, then the download
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent download = MainTestSupport.lastStartedService(main, DownloadService.class);
        assertEquals("https://api.homeschool.example/apk/ebaby.apk", download.getStringExtra("apkUrl"));
    }

    @Test
    public void moodWithoutMembershipOffersTheFreeTrialOnce() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();

        main.findViewById(R.id.ll_baby_mood).performClick();
        // rl_free being visible shows that the free trial is offered alongside the purchase.
        AlertDialog offer = MainTestSupport.waitForDialogWith(R.id.tv_free_viewing);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.rl_free).getVisibility());
        offer.findViewById(R.id.tv_free_viewing).performClick();
        assertEquals(MoodActivity3.class.getName(), waitForStartedActivity(main).getComponent().getClassName());
        // Accepting the trial writes a taste membership for user 1 with is_member 5 and today's
        // date, formatted yyyy-MM-dd, as start_time.
        assertEquals("5", Store.str(tasteMembership("1"), "is_member"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                Store.str(tasteMembership("1"), "start_time"));

        // on trial now: straight to the mood page, no offer
        main.findViewById(R.id.ll_baby_mood).performClick();
        assertEquals(MoodActivity3.class.getName(), waitForStartedActivity(main).getComponent().getClassName());
        // The latest dialog is still the first offer, so the second tap opened no new dialog.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void expiredMoodMembershipOffersOnlyThePurchase() throws Exception {
        // With the second stub account the offer hides rl_free, and only the purchase button is
        // left to tap.
        AppTestSupport.signIn("13800000002", "abc12345");
        MainWholeActivity main = MainTestSupport.openMain();

        main.findViewById(R.id.ll_baby_mood).performClick();
        AlertDialog offer = MainTestSupport.waitForDialogWith(R.id.tv_buy_mood_vip);
        assertEquals(View.GONE, offer.findViewById(R.id.rl_free).getVisibility());
        offer.findViewById(R.id.tv_buy_mood_vip).performClick();
        assertEquals(MoodVipActivity.class.getName(), waitForStartedActivity(main).getComponent().getClassName());
    }

    @Test
    public void tappingAnArticleOpensItsPage() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();
        final RecyclerView news = main.findViewById(R.id.news_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page of articles has 5 rows; the rows must be bound before tapRow can
                // find one.
                return news.getAdapter().getItemCount() == 5;
            }
        });

        MainTestSupport.tapRow(news, "如何培养孩子的阅读习惯");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticlesDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The article with this title has id 3, which is passed on as newsId.
        assertEquals("3", article.getStringExtra("newsId"));
    }

    @Test
    public void advertOpensTheAdvertPageWithTheSession() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();

        main.findViewById(R.id.img_advertisement).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The advert url carries the session token as a query parameter, and fetching it from the
        // stub server returns the advert page.
        assertEquals("https://api.homeschool.example/v11/parent/advert/detail?token=" + UserConfig.getInstance().getToken(),
                page.getStringExtra("path"));
        String html = new String(AppTestSupport.fetch(page.getStringExtra("path")), StandardCharsets.UTF_8);
        assertTrue(html.contains("夏季亲子营开始报名"));
    }

    @Test
    public void advertPictureIsFetchedFromTheServer() throws Exception {
        Glide.tearDown(); // an earlier test's Glide may hold the picture in its caches
        AppTestSupport.signIn("13800000001", "123456");
        MainTestSupport.openMain();

        // Passing means that the advert picture's path was requested from the stub server.
        MainTestSupport.waitForRequest("/uploads/advert/summer.png");
    }

    @Test
    public void bandNotWornOrWithoutReadingShowsNoTemperature() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        MainWholeActivity notWorn = MainTestSupport.openMain();
        // For the second account the temperature text shows the band-not-worn message.
        MainTestSupport.waitForText(notWorn, R.id.textView_temperature, "手环未佩戴");

        // Sets ambient_temperature to 0 on the second temperatures row and opens a fresh main
        // screen; in this case the whole temperature block is expected to hide.
        StubServer.store().table("main", "temperatures").get(1).getAsJsonObject().addProperty("ambient_temperature", 0);
        final MainWholeActivity noReading = MainTestSupport.openMain();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noReading.findViewById(R.id.rl_temperature).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void evaluationWithoutMembershipOffersTheFreeTrial() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();

        main.findViewById(R.id.ll_baby_evaluation).performClick();
        // Waits for the dialog by its buy button, but the tap goes to the free-viewing view, which
        // rl_free shows as offered.
        AlertDialog offer = MainTestSupport.waitForDialogWith(R.id.tv_buy_evaluation_vip);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.rl_free).getVisibility());
        offer.findViewById(R.id.tv_free_viewing).performClick();
        assertEquals(EvaluationActivity.class.getName(), waitForStartedActivity(main).getComponent().getClassName());
    }

    @Test
    public void temperatureIsPolledEveryMinuteOnlyWhileHomeIsShown() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();
        // The normal-temperature text shows the first answer has arrived, and 300 ms more lets any
        // request still in flight land before the count is taken.
        MainTestSupport.waitForText(main, R.id.textView_temperature, "王小宝小朋友此刻体温正常");
        AppTestSupport.idleFor(300);
        final int before = AppTestSupport.requests("temperature3");

        // Advancing the main looper clock by 60 seconds fires one scheduled poll, so the count
        // rises by exactly 1.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.requests("temperature3") == before + 1;
            }
        });
        // After the switch to the my tab, 120 seconds would fire two more polls if polling went
        // on; the count staying at before + 1 shows that polling stops while home is hidden.
        main.findViewById(R.id.tv_tab_my).performClick();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        AppTestSupport.idleFor(300);
        assertEquals(before + 1, AppTestSupport.requests("temperature3"));
    }

    @Test
    public void loadMoreAfterTheLastPageKeepsTheListAndAsksForThatPageAgain() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MainWholeActivity main = MainTestSupport.openMain();
        final RecyclerView news = main.findViewById(R.id.news_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getAdapter().getItemCount() == 5;
            }
        });
        // Gets the fragment from the fragment manager so that onLoadMore can be called directly;
        // if there were several HomeFragment3 instances, the last one would be kept.
        HomeFragment3 home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment3) {
                home = (HomeFragment3) f;
            }
        }
        PullToRefreshLayout pull = main.findViewById(R.id.refresh_view_news);

        // The first load more asks for page 2, which the test expects to add no rows.
        home.onLoadMore(pull);
        MainTestSupport.waitForRequest("page=2");
        // The second call asks for page 2 again, not page 3. There are three article/index
        // requests in all, the first page plus two, with page=2 twice, and the list keeps its 5
        // rows.
        home.onLoadMore(pull);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.requests("article/index") == 3;
            }
        });
        AppTestSupport.idleFor(300);
        assertEquals(2, AppTestSupport.requests("page=2"));
        assertEquals(5, news.getAdapter().getItemCount());
    }
}
