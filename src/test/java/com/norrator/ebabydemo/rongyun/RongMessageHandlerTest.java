/*
 * Sends IM messages through RongIM while signed in as the first parent and checks the local
 * notification they raise. setUp signs in, gets the NotificationManager, connects RongManager with
 * an IM token, display name and head path, and then idles the main looper so work posted by the
 * connect has run before a test starts. receive sends a private text message for id "1" and idles
 * again, so notification work queued on the main thread is done when the assertions look. One test
 * follows the notification's content intent into ConversationActivity; the other first switches
 * notices off in MessageSettingActivity and expects no notification.
 */
package com.norrator.ebabydemo.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ConversationActivity;
import com.norrator.ebabydemo.activity.MessageSettingActivity;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** Incoming IM messages: the local notification and the conversation it opens. */
@RunWith(RobolectricTestRunner.class)
public class RongMessageHandlerTest {

    /**
     * Read through Robolectric's shadow to list the notifications that were posted.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        AppTestSupport.signIn("13800000001", "123456");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        RongManager.getInstance().connect("im-token-1", "王妈妈", "uploads/head/parent1.png");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void receive(String text) {
        RongIM.getInstance().sendMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(text)), null, null, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void incomingMessageRaisesANotificationThatOpensTheChat() throws Exception {
        receive("你好");

        // The notification is looked up under id 1, so the handler is expected to post it with
        // that id.
        Notification notification = shadowOf(notifications).getNotification(1);
        // The expected title is the display name passed to connect in setUp.
        assertEquals("王妈妈", shadowOf(notification).getContentTitle().toString());
        assertEquals("你好", shadowOf(notification).getContentText().toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent, so the screen is started
        // with exactly what a tap would deliver.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views are filled
        // from the intent before they are read.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // The target view shows the conversation id "1", and the messages view shows the received
        // text.
        assertEquals("1", MainTestSupport.text(chat.getWindow().getDecorView(), R.id.tv_conversation_target));
        assertEquals("你好", MainTestSupport.text(chat.getWindow().getDecorView(), R.id.tv_conversation_messages));
    }

    @Test
    public void noticesSwitchedOffInMessageSettingsRaiseNoNotification() throws Exception {
        MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        CheckBox notices = settings.findViewById(R.id.checkbox_message_notice);
        // The box starts checked, so one click turns it off; the stored flag in UserConfig must
        // change as well, because the test then expects the handler to honour it.
        notices.performClick();
        assertFalse(notices.isChecked());
        assertFalse(UserConfig.getInstance().isMessageNotice());

        receive("你好");
        // A size of 0 means no notification was posted under any id.
        assertEquals(0, shadowOf(notifications).size());
    }
}
