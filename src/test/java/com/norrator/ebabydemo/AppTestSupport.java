package com.norrator.ebabydemo;

import static org.junit.Assert.assertTrue;

import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PopupHelper;
import com.norrator.ebabydemo.utils.SharedPrefsHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Shared test steps: the stand-in server with fresh seed data, a signed-in parent, and waiting for
 * the server's answers on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static caches; drops them
     * (the prefs cache above all) so that no test sees another's state.
     */
    public static void resetStatics() throws Exception {
        clear(SharedPrefsHelper.class, "preferences");
        clear(ToastUtil.class, "instance");
        clear(DialogHelper.class, "instance");
        clear(DialogHelper.class, "alertDialog");
        // Closes activities the previous test left open and dismisses the shared dialog.
        AppManager.getInstance().finishAll();
        CommonUtils.dismissDialog();
        PopupHelper.popupWindow = null;
    }

    /**
     * Sets a static field to null by reflection, so private fields work too. A renamed field
     * throws NoSuchFieldException.
     */
    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the stand-in server (api.host points at it) with the seed data. */
    public static void startServer() {
        StubServer.start();
        // Restores the seed data, so each test starts from the same server state.
        StubServer.reset();
    }

    /**
     * Signs in through the server's login endpoint and keeps the session as the login screen does
     * (CommonUtils.handleLoginResponse), without opening the main screen.
     */
    public static LoginResponseEntity signIn(String phone, String password) throws IOException {
        // The body is built by concatenation, so the phone and password must not contain quotes or
        // backslashes.
        String json = login("{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        LoginResponseEntity login = JsonUtils.fromJson2(json, LoginResponseEntity.class);
        UserConfig config = UserConfig.getInstance();
        config.setToken(login.getData().getToken());
        config.setUserId(login.getData().getUser_id());
        config.setUserName(login.getData().getUser_name());
        config.setVideoType(login.getData().getVideo_type());
        config.setPhone(phone);
        // Stores the serialized answer, as the login screen does.
        config.setLoginInfo(CommonUtils.serializeToString(json));
        config.setLogin(true);
        return login;
    }

    /** The server's answer to a password login with this JSON body (login/login1). */
    public static String login(String body) throws IOException {
        Request request = new Request.Builder().url(StubServer.getBaseUrl() + "/v3/parent/login/login1")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // A fresh plain client, not the app's; the URL already names the server. The call blocks
        // until the answer arrives.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** What a page or picture URL the app names answers, fetched through the app's own client (api.host applies). */
    public static byte[] fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().body().bytes();
    }

    /** Number of requests to the server whose line ("GET /v11/parent/getDynamic?..") contains the text. */
    public static int requests(String part) {
        // Counts every matching request, so a path asked for twice gives 2.
        int n = 0;
        for (String r : StubServer.requests()) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep each, so at least about 5 s before giving up. The check
        // after the loop fails the test with "timed out waiting".
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Lets pending requests finish and their callbacks run. */
    public static void idleFor(long millis) throws InterruptedException {
        // Runs the looper every 20 ms until the time is up. The last run catches callbacks posted
        // during the final sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
