/*
 * Checks the first-launch path end to end in one test: launcher, guide, login, then the main
 * screen's home list. Each test starts with statics reset and StubServer started, and the server
 * is stopped after it. open asserts that each intent names the expected class before building it,
 * so a wrong hop fails at the step where it happened. Asynchronous steps are awaited with
 * AppTestSupport.idleUntil on started activities and adapter counts.
 */
package com.norrator.ebabydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norrator.ebabydemo.activity.GuideActivity;
import com.norrator.ebabydemo.activity.LoginActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The app's start end to end: launcher, guide, login with a seeded parent, main screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // A null component fails here with a NullPointerException rather than as an assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstLaunchGuideThenLoginOpensHomeWithArticles() throws Exception {
        // Both storage permissions are granted before launch, so the screens find them already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        GuideActivity guide = open(launch, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(2);
        guide.findViewById(R.id.guide_ib_start).performClick();

        // getNextStartedActivity removes the intent the guide's start button queued.
        LoginActivity login = open(shadowOf(guide).getNextStartedActivity(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        final LoginActivity loginScreen = login;
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the get further down can still take it.
                return shadowOf(loginScreen).peekNextStartedActivity() != null;
            }
        });

        final MainWholeActivity main = open(shadowOf(login).getNextStartedActivity(), MainWholeActivity.class);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = ((RecyclerView) main.findViewById(R.id.news_list)).getAdapter();
                // A null adapter counts as not loaded yet; the wait needs more than one item.
                return adapter != null && adapter.getItemCount() > 1;
            }
        });
        // The request log must show the article/index call, which ties the home list to the
        // server.
        assertTrue(StubServer.requests().toString().contains("article/index"));
    }
}
