/*
 * Tests the live tab against the stub server's video data, with the tab hosted on its own by
 * VideoTestSupport. startLive() waits for a filled grid and then for outstanding answers, so each
 * test starts from a loaded header, player and grid. Tests set up each case through the store,
 * using trial rows, membership rows, class areas and the live object's viewing window, and through
 * the tips flag in UserConfig. They then tap the player's start and switch controls or the grid
 * cells. Finally they check dialogs, started activities, toasts, shared preferences and the
 * player's playState.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;
import com.norrator.ebabydemo.activity.LiveVipActivity;
import com.norrator.ebabydemo.activity.PublicAreaActivity;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.ezvideopalyer.EZVideoPlayer;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The live tab as the main screen opens it, once the live list, the parent and the class stream have come. */
    private FragmentActivity startLive() throws Exception {
        final FragmentActivity host = VideoTestSupport.host(new LiveFragment());
        final RecyclerView grid = grid(host);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                VideoTestSupport.layOut(grid);
                // Both conditions must hold: three camera names show that the list has arrived,
                // and a non-empty tv_open_vip text shows that the header row is filled too.
                return VideoTestSupport.texts(grid, R.id.tv_video_name).size() == 3
                        && !VideoTestSupport.texts(grid, R.id.tv_open_vip).get(0).isEmpty();
            }
        });
        // Other requests, such as the class stream, may still be running after the grid fills, and
        // waiting for them settles the header player's state.
        VideoTestSupport.idleUntilAnswered();
        // A final layout binds whatever the last answers changed, so that texts() reads the
        // current rows.
        VideoTestSupport.layOut(grid);
        return host;
    }

    private static RecyclerView grid(FragmentActivity host) {
        return (RecyclerView) host.findViewById(R.id.recycle_publiv_area);
    }

    private static void tapCamera(FragmentActivity host, String name) {
        VideoTestSupport.row(grid(host), R.id.tv_video_name, name).performClick();
    }

    /** A free day that started now (what live/opening stores). */
    private static void giveFreeDay(String userId) {
        JsonObject trial = new JsonObject();
        trial.addProperty("user_id", userId);
        // start_time is stored in whole seconds, so the trial counts as starting at the moment the
        // test runs.
        trial.addProperty("start_time", System.currentTimeMillis() / 1000);
        StubServer.store().table("video", "trials").add(trial);
    }

    @Test
    public void liveListFillsHeaderPlayersAndCameraGrids() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        FragmentActivity host = startLive();
        RecyclerView grid = grid(host);

        // These are the header texts for a signed-in parent without a live membership, and both
        // ez_title views show the class name.
        assertEquals(Arrays.asList("王妈妈"), VideoTestSupport.texts(grid, R.id.tv_vip_user_name));
        assertEquals(Arrays.asList("您还未开通直播VIP"), VideoTestSupport.texts(grid, R.id.tv_vip_type));
        assertEquals(Arrays.asList("开通VIP"), VideoTestSupport.texts(grid, R.id.tv_open_vip));
        assertEquals(Arrays.asList("大一班", "大一班"), VideoTestSupport.texts(grid, R.id.ez_title));
        // public cameras, then the kitchen camera in the footer
        assertEquals(Arrays.asList("操场", "大厅", "后厨"), VideoTestSupport.texts(grid, R.id.tv_video_name));
        // the class stream was resolved: the header player is ready to play
        assertEquals(2, ((EZVideoPlayer) host.findViewById(R.id.ez_video_player)).playState);
    }

    @Test
    public void cameraThumbnailsAreFetchedFromTheServer() throws Exception {
        Glide.tearDown(); // an earlier test's Glide may hold the picture in its caches
        AppTestSupport.signIn("13800000001", "123456");
        startLive();

        // Each of the three camera pictures must be requested under /uploads/live/.
        for (String camera : new String[]{"public1", "public2", "kitchen1"}) {
            MainTestSupport.waitForRequest("/uploads/live/" + camera + ".png");
        }
    }

    @Test
    public void kitchenCertificateShowsThePageOfTheParentsSchool() throws Exception {
        // Every class area is moved to school 2 before sign-in, so the certificate page shown must
        // come from that school.
        for (JsonElement area : StubServer.store().table("video", "class_area")) {
            area.getAsJsonObject().addProperty("school_id", "2");
        }
        AppTestSupport.signIn("13800000001", "123456");
        FragmentActivity host = startLive();

        host.findViewById(R.id.img_kitchen_certificate).performClick();
        String path = shadowOf(host).getNextStartedActivity().getStringExtra("path");
        String html = new String(AppTestSupport.fetch(path), StandardCharsets.UTF_8);
        assertTrue(html.contains("星星幼儿园 食品经营许可证"));
        // Changing the token in the same path makes the server return the error code instead of
        // the page, which ties the page to the session token.
        assertTrue(new String(AppTestSupport.fetch(path.replace("token=", "token=x")), StandardCharsets.UTF_8)
                .contains("101501"));
    }

    @Test
    public void playGoesThroughTipsThenBuyDialogAndFreeViewingPlays() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        FragmentActivity host = startLive();
        EZVideoPlayer player = (EZVideoPlayer) host.findViewById(R.id.ez_video_player);
        View start = player.findViewById(R.id.ez_start);

        // The first press on start opens the tips dialog, and confirming it closes the dialog
        // without opening another.
        start.performClick();
        AlertDialog tips = VideoTestSupport.dialogWith(R.id.tv_verify);
        assertNotNull("first play shows the tips", tips);
        tips.findViewById(R.id.tv_verify).performClick();
        assertNull(VideoTestSupport.shownDialog());

        // not a member (isMember 2): the buy dialog with the free day offer
        start.performClick();
        // The buy dialog also offers the free day, since rl_free is visible; its buy button starts
        // LiveVipActivity with the VIP info, whose parent name is read back.
        AlertDialog buy = VideoTestSupport.dialogWith(R.id.tv_buy_vip);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.rl_free).getVisibility());
        buy.findViewById(R.id.tv_buy_vip).performClick();
        Intent vip = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("王妈妈", ((VipInfoResposneEntity.DataBean) vip.getSerializableExtra("vipInfo")).getParent_name());

        start.performClick();
        // Taking the free day writes a trial row for user 1 once the request is answered.
        VideoTestSupport.dialogWith(R.id.tv_free_viewing).findViewById(R.id.tv_free_viewing).performClick();
        VideoTestSupport.idleUntilAnswered();
        assertNotNull(Store.find(StubServer.store().table("video", "trials"), "user_id", "1"));

        // With the trial in place, start plays at once: playState reaches 3, the cover image hides
        // and no dialog opens.
        start.performClick();
        AppTestSupport.idleFor(100);
        assertEquals(3, player.playState);
        assertEquals(View.GONE, player.findViewById(R.id.ez_cover_image).getVisibility());
        assertNull(VideoTestSupport.shownDialog());
    }

    @Test
    public void switchButtonOffersCamerasOnlyToMembersAndTrials() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Marks the tips as seen, so that presses go straight to the membership check without the
        // tips dialog that the previous test meets first.
        UserConfig.getInstance().setVideoTipState(true);
        FragmentActivity host = startLive();
        final EZVideoPlayer player = (EZVideoPlayer) host.findViewById(R.id.ez_video_player);
        View picker = player.findViewById(R.id.ez_picker);

        // not a member: the buy dialog instead of the camera list
        player.findViewById(R.id.ez_switch).performClick();
        // The picker stays hidden and the buy dialog opens instead; its free-viewing view starts
        // the trial.
        assertEquals(View.GONE, picker.getVisibility());
        VideoTestSupport.dialogWith(R.id.tv_free_viewing).findViewById(R.id.tv_free_viewing).performClick();
        VideoTestSupport.idleUntilAnswered();

        // on the free day the list opens and the chosen camera plays
        player.findViewById(R.id.ez_switch).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        LinearLayout rows = (LinearLayout) player.findViewById(R.id.ez_picker_list);
        // Finds the position of the 操场 row among the texts and clicks the child at that index,
        // which assumes texts() lists rows in child order.
        rows.getChildAt(VideoTestSupport.texts(rows, View.NO_ID).indexOf("操场")).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.playState == 3;
            }
        });
    }

    @Test
    public void mobileDataContinueGoesThroughTheVipCheck() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        UserConfig.getInstance().setVideoTipState(true);
        FragmentActivity host = startLive();
        EZVideoPlayer player = (EZVideoPlayer) host.findViewById(R.id.ez_video_player);
        // The host holds only this fragment, so index 0 is the LiveFragment.
        LiveFragment live = (LiveFragment) host.getSupportFragmentManager().getFragments().get(0);

        // Calling the network callback directly with 4G puts a continue-playing prompt on the
        // ez_retry view.
        live.onNetworkChanged(NetworkType.NETWORK_4G);
        TextView action = (TextView) player.findViewById(R.id.ez_retry);
        assertEquals("继续播放", action.getText().toString());
        // Continuing still checks membership: the buy dialog opens and playState ends at 14.
        action.performClick();
        AppTestSupport.idleFor(100);
        assertNotNull(VideoTestSupport.dialogWith(R.id.tv_buy_vip));
        assertEquals(14, player.playState);
    }

    @Test
    public void publicCameraOpensFullScreenWhenOnlineAndToastsWhenOffline() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // A trial for user 1 passes the membership gate, so the taps below reach the camera
        // handling.
        giveFreeDay("1");
        final FragmentActivity host = startLive();

        // This camera is offline, so tapping it shows a toast and starts no activity.
        tapCamera(host, "大厅");
        assertEquals("视频离线中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).peekNextStartedActivity());

        // The start is awaited because it follows a request, and the camera's serial and access
        // token are then found in the url preferences.
        tapCamera(host, "操场");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicAreaActivity.class.getName(), intent.getComponent().getClassName());
        SharedPreferences url = host.getSharedPreferences("url", Context.MODE_PRIVATE);
        assertEquals("D20000001", url.getString("serial", ""));
        assertEquals("ez-access-token-1", url.getString("accessToken", ""));

        // Builds the captured intent into a real PublicAreaActivity, whose own start button plays
        // to state 3.
        PublicAreaActivity area = Robolectric.buildActivity(PublicAreaActivity.class, intent).setup().get();
        EZVideoPlayer player = (EZVideoPlayer) area.findViewById(R.id.nice_video_player_public);
        area.findViewById(R.id.ez_start).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(3, player.playState);

        // the camera picker lists the class and public cameras handed over by the live tab
        area.findViewById(R.id.ez_switch).performClick();
        assertEquals(View.VISIBLE, area.findViewById(R.id.ez_picker).getVisibility());
        LinearLayout picker = (LinearLayout) area.findViewById(R.id.ez_picker_list);
        List<String> rows = VideoTestSupport.texts(picker, View.NO_ID);
        // containsAll is used instead of equals, so extra rows and their order do not matter, and
        // the failure message lists the actual rows.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("大一班", "操场", "大厅")));
    }

    @Test
    public void endedMembershipGetsBuyDialogWithoutFreeDay() throws Exception {
        // The second account has no trial: a grid tap opens the buy dialog with both the free-day
        // and the new-user views hidden, and starts no activity.
        AppTestSupport.signIn("13800000002", "abc12345");
        UserConfig.getInstance().setVideoTipState(true);
        FragmentActivity host = startLive();

        tapCamera(host, "操场");
        AlertDialog buy = VideoTestSupport.dialogWith(R.id.tv_buy_vip);
        assertNotNull(buy);
        assertEquals(View.GONE, buy.findViewById(R.id.rl_free).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.tv_new_user).getVisibility());
        AppTestSupport.idleFor(100);
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void schoolHoursWindowRefusesPlay() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        giveFreeDay("1");
        // The forbidden window runs from 00:00:00 to 23:59:59, so it covers the time of day the
        // test runs and the refusal does not hang on the clock.
        JsonObject live = StubServer.store().object("video", "live");
        live.addProperty("is_forbidden", 1);
        live.addProperty("start_H", 0);
        live.addProperty("start_i", 0);
        live.addProperty("start_s", 0);
        live.addProperty("end_H", 23);
        live.addProperty("end_i", 59);
        live.addProperty("end_s", 59);
        UserConfig.getInstance().setVideoTipState(true);
        FragmentActivity host = startLive();
        EZVideoPlayer player = (EZVideoPlayer) host.findViewById(R.id.ez_video_player);

        player.findViewById(R.id.ez_start).performClick();
        AppTestSupport.idleFor(100);
        assertEquals("根据幼儿园的作息规定，当前时间不能播放", ShadowToast.getTextOfLatestToast());
        // playState stays at 2, the ready state that the first test checks.
        assertEquals(2, player.playState);
    }

    @Test
    public void paidMembershipShowsRenewalAndEndDate() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        long now = System.currentTimeMillis() / 1000;
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("start_time", now);
        // end_time is in seconds, and start_time is now, so the membership is current; times 1000
        // it gives the date that the header must show.
        membership.addProperty("end_time", 1924905600L);
        StubServer.store().table("video", "memberships").add(membership);
        FragmentActivity host = startLive();
        RecyclerView grid = grid(host);

        assertEquals(Arrays.asList("立即续费"), VideoTestSupport.texts(grid, R.id.tv_open_vip));
        // The end date is formatted as yyyy-MM-dd in the default time zone and set into the
        // expected message, while the button switches to renewal.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1924905600000L));
        assertEquals(Arrays.asList("您的会员" + end + "到期"), VideoTestSupport.texts(grid, R.id.tv_vip_type));
    }
}
