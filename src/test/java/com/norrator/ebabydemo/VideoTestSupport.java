package com.norrator.ebabydemo;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.activity.LiveVipActivity;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.ezvideopalyer.PlayerManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Shared steps of the video area's tests: statics, hosting a tab, reading lists and dialogs. */
public final class VideoTestSupport {

    private VideoTestSupport() {
    }

    /** The area's statics that outlive a test: dialogs, the current player, the payment stand-in, the VIP screen. */
    public static void resetStatics() throws Exception {
        // The shared statics are cleared first, then the video area's own.
        AppTestSupport.resetStatics();
        clear(CommonUtils.class, "dialog");
        clear(PlayerManager.class, "instance");
        clear(LiveVipActivity.class, "currentActivity");
        clear(LiveVipActivity.class, "productName");
        PayTask.setTestResultStatus(null);
        WXPayEntryActivity.resultHandler = null;
    }

    /**
     * Nulls a static field by reflection, private ones included. A wrong name throws
     * NoSuchFieldException, and an instance field fails because there is no receiver.
     */
    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts WXPayEntryActivity with the intent the WeChat stand-in started once it answered, as the system does. */
    public static void deliverWeChatAnswer() throws Exception {
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // The answer is looked for on the application's started-activity queue, since no screen of
        // the test starts it.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent answer = app.getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Only onCreate runs; the screen is never started or resumed. The idle below runs what it
        // posted.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        ShadowLooper.idleMainLooper();
    }

    /** Hosts a tab fragment in an activity, as the main screen does (no arguments). */
    public static FragmentActivity host(Fragment fragment) {
        // A plain FragmentActivity whose intent carries no extras, so the fragment gets no
        // arguments.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow puts the fragment's view in place before this returns, instead of waiting for
        // a posted commit.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Idles the main looper until no request is in flight and its callback has run. */
    public static void idleUntilAnswered() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the app's shared OkHttpUtils client is watched. If this check runs before
                // any request is enqueued, it passes at once.
                Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
                return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
            }
        });
        // Runs the callbacks that the finished calls posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Lays a list out tall enough for all its rows (and nested lists) to be bound. */
    public static void layOut(View list) {
        // An exact 20000 px height makes the RecyclerView bind every row, not only those that fit
        // a screen. Rows beyond 20000 px stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Texts of the views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // Any TextView subclass with the id counts. Texts are gathered depth-first, parent before
        // children.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }

    /** The row of a laid-out list (or of a list nested in it) whose view with this id shows the text, or null. */
    public static View row(View list, int id, String text) {
        TextView view = find(list, id, text);
        if (view == null) {
            return null;
        }
        View row = view;
        // Climbs to the child that sits directly under a RecyclerView; in a nested list, that is
        // the nested list's row. The found view must be inside a RecyclerView for this climb to
        // stop.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView find(View view, int id, String text) {
        // Only an exact, whole-text match counts. The first one found depth-first wins.
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog on screen, or null. */
    public static AlertDialog shownDialog() {
        // The latest dialog is returned even after it is dismissed, hence the isShowing check.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown dialog when it holds a view with this id, or null. */
    public static AlertDialog dialogWith(int id) {
        AlertDialog dialog = shownDialog();
        return dialog != null && dialog.findViewById(id) != null ? dialog : null;
    }

    /** What the server answers the signed-in parent for user/getParentInfo: the data the callers pass as "vipInfo". */
    public static VipInfoResposneEntity.DataBean parentInfo() throws IOException {
        String body = "{\"token\":\"" + UserConfig.getInstance().getToken() + "\"}";
        // Goes straight to the stub server with a fresh client outside the app's shared one, so
        // idleUntilAnswered never waits on it.
        Request request = new Request.Builder().url(StubServer.getBaseUrl() + "/v11/parent/user/getParentInfo")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // execute() blocks the test thread until the server answers.
        String json = new OkHttpClient().newCall(request).execute().body().string();
        return JsonUtils.fromJson2(json, VipInfoResposneEntity.class).getData();
    }

    /** The orders the server holds for a parent. */
    public static List<JsonObject> orders(String userId) {
        // Rows of the video orders table whose user_id equals userId.
        return stubserver.Store.where(StubServer.store().table("video", "orders"), "user_id", userId);
    }
}
