/*
 * Checks that a custom push message broadcast with the MESSAGE_RECEIVED action makes the app
 * create the PUSH_NOTIFY_ID notification channel. setUp prepares the app through MainTestSupport,
 * and tearDown stops the stub server so none is left running for the next test.
 */
package com.norrator.ebabydemo.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrator.ebabydemo.MainTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Push broadcasts reaching the app's push receiver through its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void customPushMessagePreparesTheNotificationChannel() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must be absent before the broadcast, or the final assertion could pass
        // because of a channel made earlier.
        assertNull(notifications.getNotificationChannel("PUSH_NOTIFY_ID"));

        // The extras carry a title, the alert text and a JSON extra of type notice, under the key
        // names the push SDK uses.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "园所通知")
                .putExtra("cn.jpush.android.ALERT", "明天放假")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"notice\"}");
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver before
        // the channel is checked again.
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        assertNotNull(notifications.getNotificationChannel("PUSH_NOTIFY_ID"));
    }
}
