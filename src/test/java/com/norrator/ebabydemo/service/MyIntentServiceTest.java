/*
 * Calls MyIntentService's onHandleIntent directly with each action string its senders use, and
 * checks the effect on the push SDK, the IM client and the IM user cache. handle builds a fresh
 * service and runs the intent on the test thread. Whatever the service hands to the main looper or
 * to other threads is waited for by idling the looper or by polling. Tests whose action needs the
 * stored login sign in through AppTestSupport first.
 */
package com.norrator.ebabydemo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import stubserver.StubServer;

/** The background actions: push alias, IM connect, IM user cache from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class MyIntentServiceTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Handles one intent with the action its senders set, as the service's worker does. */
    private static void handle(String action) {
        MyIntentService service = Robolectric.buildIntentService(MyIntentService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), MyIntentService.class).setAction(action));
    }

    @Test
    public void jpushResumesPushAndSetsTheSignedInUserAsAlias() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Push is stopped first so the test shows that the jpush action resumes it, rather than
        // finding that it was never stopped.
        JPushInterface.stopPush(RuntimeEnvironment.getApplication());
        handle("jpush");
        assertEquals("1", JPushInterface.getAlias());
        // The alias that was set is also stored in UserConfig, where getJpushSuccess reads it
        // back.
        assertEquals("1", UserConfig.getInstance().getJpushSuccess());
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // A second sign-in checks that the alias follows the newly stored login instead of keeping
        // the first one.
        AppTestSupport.signIn("13800000002", "abc12345");
        handle("jpush");
        assertEquals("2", JPushInterface.getAlias());
    }

    @Test
    public void rongyunConnectsWithTheImTokenOfTheLogin() throws Exception {
        // Without a login, the rongyun action must leave no IM user connected.
        handle("rongyun");
        ShadowLooper.idleMainLooper();
        assertNull("no login, no IM user", RongIMClient.getInstance().getCurrentUserId());

        AppTestSupport.signIn("13800000001", "123456");
        handle("rongyun");
        ShadowLooper.idleMainLooper();
        assertEquals("1", RongIMClient.getInstance().getCurrentUserId());
        // The current user info carries the name from the login as well as the id.
        assertEquals("王妈妈", RongIM.getInstance().getCurrentUserInfo().getName());
    }

    @Test
    public void videoPutsTheContactsIntoTheImUserCache() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // The cache fills asynchronously, so the test polls until teacher "t1" is present before
        // reading it.
        handle("video");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RongIM.getInstance().getUserInfo("t1") != null;
            }
        });
        UserInfo teacher = RongIM.getInstance().getUserInfo("t1");
        assertEquals("刘老师", teacher.getName());
        // The portrait is expected as a full URL under the server's uploads path.
        assertEquals("https://api.app.example/uploads/head/t1.png", teacher.getPortraitUri().toString());
        // Parent "2" shows that the cache holds entries besides the teachers.
        assertEquals("李爸爸", RongIM.getInstance().getUserInfo("2").getName());
    }
}
