/*
 * Checks that a request made with no active network is refused before sending: the forgot-password
 * screen's SMS button should show a toast, leave the stub server without requests and stay as it
 * was. setUp resets statics, starts the stub server and finishes activities left by earlier tests.
 */
package com.norrator.ebabydemo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ForgetPwdActivity;
import com.norrator.ebabydemo.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppManager.getInstance().finishAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void offlineRequestIsNotSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed connectivity manager reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        TextView send = screen.findViewById(R.id.tv_send_sms);

        send.performClick();
        // Runs 300 ms of scheduled work, so anything the click delayed has run before the checks.
        AppTestSupport.idleFor(300);

        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests().isEmpty());
        // The button keeps its label and stays clickable, showing the click changed nothing on it.
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }
}
