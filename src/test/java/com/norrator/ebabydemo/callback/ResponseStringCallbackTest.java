/*
 * Checks the two server answers that end a session. Each test resets the app's statics, starts the
 * stub server and closes every tracked screen. It then drives a request and polls until UserConfig
 * reports logged out, which marks the point where the answer has been handled. Both tests assert
 * the toast text and that every open screen is finishing. The second test also records what its
 * own listener receives.
 */
package com.norrator.ebabydemo.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.activity.EvaluationActivity;
import com.norrator.ebabydemo.activity.SettingPwdActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Route;
import stubserver.StubServer;

/** The session-ending answers: every open screen closes and the login flag is cleared. */
@RunWith(RobolectricTestRunner.class)
public class ResponseStringCallbackTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        // Closes screens an earlier test may have left open, so only this test's screens are open
        // when the session ends.
        AppManager.getInstance().finishAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Waits through AppTestSupport.idleUntil until isLogin() turns false, so the assertions run
     * only after the session-ending answer has been handled.
     */
    private static void idleUntilLoggedOut() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserConfig.getInstance().isLogin();
            }
        });
    }

    @Test
    public void expiredTokenClosesEveryScreen() throws Exception {
        // The token is set and the login flag raised by hand, without signing in, so the flag
        // falling shows that this token's answer was handled.
        UserConfig.getInstance().setToken("expired-token");
        UserConfig.getInstance().setLogin(true);
        // Opened first and never used for a request, so its finishing proves that all screens
        // close, not only the one that asked.
        SettingPwdActivity behind = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        // opening the evaluation screen asks the server with the stored token
        EvaluationActivity screen = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        idleUntilLoggedOut();

        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(behind.isFinishing());
    }

    @Test
    public void signedInElsewhereClosesEveryScreenWithoutReachingTheCaller() throws Exception {
        // A route that only this test opens, answering with an error code and a message; the test
        // expects this code to be treated as signed in elsewhere.
        StubServer.openRoute("nettest/kicked", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.error("101462", "您的账号已在其他设备登录");
            }
        });
        AppTestSupport.signIn("13800000001", "123456");
        SettingPwdActivity screen = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        final List<String> reached = new ArrayList<>();
        // Every listener callback appends to reached, so any call into the caller, whether
        // success, error or even finished, would show up in the list.
        ApiClient.getParent("nettest/kicked", ApiRequests.tokenParams(), screen, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                reached.add(response);
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                reached.add("error " + e);
            }

            @Override
            public void onRequestFinished() {
                reached.add("finished");
            }
        });
        idleUntilLoggedOut();

        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The extra idle time lets any late callback arrive before the list is checked for
        // emptiness.
        AppTestSupport.idleFor(100);
        assertEquals(new ArrayList<String>(), reached);
        assertFalse(UserConfig.getInstance().isLogin());
    }
}
