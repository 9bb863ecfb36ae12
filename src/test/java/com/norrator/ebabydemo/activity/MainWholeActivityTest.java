/*
 * Tests the main screen after parent 1 signs in on the stub server: the services it starts, the
 * home, dynamics, garden, lessons, message and my tabs, the double-back exit, logout, and clearing
 * stored weight and stature when another phone signs in. MainTestSupport.openMain opens the
 * screen. fragment finds a tab's fragment by type, looking one level into FindFragment's child
 * manager too, and returns null while none is attached. Most tests click a tab and poll with
 * idleUntil, because tab content arrives from the server asynchronously; the message test connects
 * through RongManager and sends through RongIM directly.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.fragment.DynamicFragment;
import com.norrator.ebabydemo.fragment.FindFragment;
import com.norrator.ebabydemo.fragment.GardenFragment;
import com.norrator.ebabydemo.fragment.HomeFragment3;
import com.norrator.ebabydemo.fragment.LessonsFragment;
import com.norrator.ebabydemo.fragment.MessageFragment;
import com.norrator.ebabydemo.rongyun.RongManager;
import com.norrator.ebabydemo.service.MyIntentService;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** The main screen: its tabs, back-press exit and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainWholeActivityTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Uses isInstance, so subclasses of type match too. Only the top-level fragments and
     * FindFragment's direct children are searched. Null lets polling callers retry until the tab
     * has attached.
     */
    private static <T extends Fragment> T fragment(MainWholeActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // the dynamics tab holds its pages in its child fragment manager
            if (f instanceof FindFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return type.cast(page);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsArticlesAndTemperatureAndStartsPushAndContacts() throws Exception {
        final MainWholeActivity main = MainTestSupport.openMain();

        // getNextStartedService hands out services in start order, so the push service must start
        // before the contacts one.
        Intent push = shadowOf(main).getNextStartedService();
        Intent contacts = shadowOf(main).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), push.getComponent().getClassName());
        assertEquals("jpush", push.getAction());
        assertEquals("video", contacts.getAction());
        final RecyclerView news = main.findViewById(R.id.news_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home news list must reach five items from the server.
                return news.getAdapter().getItemCount() == 5;
            }
        });
        MainTestSupport.waitForText(main, R.id.textView_temperature, "王小宝小朋友此刻体温正常");
        // parent 1's school has video type 1: the live tab, not the garden tab
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tab_home_live).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_home_garden).getVisibility());
    }

    @Test
    public void feverReadingShowsTheAlert() throws Exception {
        // The first stored temperature is raised to 38.2 before the screen opens, so its first
        // reading is a fever and the alert shows that value.
        StubServer.store().table("main", "temperatures").get(0).getAsJsonObject().addProperty("temperature", 38.2);
        MainWholeActivity main = MainTestSupport.openMain();

        MainTestSupport.waitForText(main, R.id.textView_temperature, "王小宝小朋友此刻体温异常");
        AlertDialog alert = MainTestSupport.waitForDialogWith(R.id.tv_dailog_message);
        assertEquals("小朋友体温异常38.2\n请及时就医", MainTestSupport.text(alert.getWindow().getDecorView(), R.id.tv_dailog_message));
        // The alert's OK button must dismiss it.
        alert.findViewById(R.id.tv_dialog_ok_pwd_error).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void messageTabShowsAnIncomingMessageAndOpensItsChat() throws Exception {
        // Connecting before the screen opens lets the message tab see the conversation.
        RongManager.getInstance().connect("im-token-1", "王妈妈", "uploads/head/parent1.png");
        MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_mesage).performClick();
        ShadowLooper.idleMainLooper();

        // A private text message to target "1" must appear as exactly one row, with the sender's
        // name before the text.
        RongIM.getInstance().sendMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, null);
        ShadowLooper.idleMainLooper();
        View messageTab = fragment(main, MessageFragment.class).getView();
        ArrayList<View> rows = new ArrayList<>();
        messageTab.findViewsWithText(rows, "王妈妈：你好", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());

        rows.get(0).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("rong://com.norrator.ebabydemo/conversation/private?targetId=1&title=%E7%8E%8B%E5%A6%88%E5%A6%88",
                chat.getDataString());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("1", MainTestSupport.text(conversation.getWindow().getDecorView(), R.id.tv_conversation_target));
        assertEquals("你好", MainTestSupport.text(conversation.getWindow().getDecorView(), R.id.tv_conversation_messages));
    }

    @Test
    public void feedTabShowsTheDynamics() throws Exception {
        final MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_dynamic).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment or its view may not exist yet on early polls, so both return false
                // rather than throwing.
                DynamicFragment feed = fragment(main, DynamicFragment.class);
                if (feed == null || feed.getView() == null) {
                    return false;
                }
                RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
                // The feed is ready once the dynamics list holds 10 items.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
            }
        });
        // Switching to the dynamics tab must hide the home fragment.
        assertTrue(fragment(main, HomeFragment3.class).isHidden());
    }

    @Test
    public void otherVideoTypeShowsTheGardenTab() throws Exception {
        // Video type 2 swaps the live tab for the garden tab.
        UserConfig.getInstance().setVideoType(2);
        final MainWholeActivity main = MainTestSupport.openMain();
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_home_live).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tab_home_garden).getVisibility());

        main.findViewById(R.id.tv_tab_home_garden).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GardenFragment garden = fragment(main, GardenFragment.class);
                return garden != null && garden.getView() != null
                        && "阳光幼儿园".equals(MainTestSupport.text(garden.getView(), R.id.tv_article_title));
            }
        });
        View garden = fragment(main, GardenFragment.class).getView();
        TextView introduction = garden.findViewById(R.id.textView_garden_info);
        assertTrue(introduction.getText().toString().startsWith("阳光幼儿园创办于2008年"));
        // The arrow toggles the introduction between 3 lines and Integer.MAX_VALUE, and a second
        // click restores 3.
        assertEquals(3, introduction.getMaxLines());
        garden.findViewById(R.id.imageView_arrow_garden).performClick();
        assertEquals(Integer.MAX_VALUE, introduction.getMaxLines());
        garden.findViewById(R.id.imageView_arrow_garden).performClick();
        assertEquals(3, introduction.getMaxLines());
    }

    @Test
    public void gardenTabFetchesItsScenePictures() throws Exception {
        Glide.tearDown(); // an earlier test's Glide may hold the picture in its caches
        UserConfig.getInstance().setVideoType(2);
        MainTestSupport.openMain().findViewById(R.id.tv_tab_home_garden).performClick();

        for (int scene = 1; scene <= 4; scene++) {
            // The garden tab must request the four scene pictures scene1 to scene4 from the
            // server.
            MainTestSupport.waitForRequest("/uploads/garden/scene" + scene + ".png");
        }
    }

    @Test
    public void lessonsTabShowsTheLessonSections() throws Exception {
        final MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_home_lessons).performClick();

        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LessonsFragment lessons = fragment(main, LessonsFragment.class);
                return lessons != null && lessons.getView() != null
                        && ((RecyclerView) lessons.getView().findViewById(R.id.recycle_kecheng_list)).getAdapter() != null;
            }
        });
        RecyclerView list = fragment(main, LessonsFragment.class).getView().findViewById(R.id.recycle_kecheng_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Only items 0 and 2 of the section data are checked as headers.
        assertEquals("语言启蒙", ((SectionEntity) adapter.getData().get(0)).header);
        assertEquals("科学探索", ((SectionEntity) adapter.getData().get(2)).header);
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesToTheHomeScreen() throws Exception {
        MainWholeActivity main = MainTestSupport.openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press arms the exit and starts nothing. Idling 2100 ms lets the two-second
        // window lapse, so the second press only re-arms it. The third press falls within the
        // window and starts the home-screen intent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull("a press after two seconds only arms the exit again", shadowOf(main).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void exitDialogOfTheMyTabLogsOut() throws Exception {
        MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_my).performClick();
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.btn_exit_app).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the exit dialog keeps the session and the screen. Confirming it clears the
        // login and finishes the screen.
        dialog.findViewById(R.id.tv_dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserConfig.getInstance().isLogin());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btn_exit_app).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(UserConfig.getInstance().isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anotherParentsSignInDropsTheStoredWeightAndStature() throws Exception {
        UserConfig config = UserConfig.getInstance();
        // A stored old phone that differs from the signed-in one clears weight and stature on open
        // and records the new phone. Reopening with the same phone then keeps 16.0.
        config.setOldPhone("13800000002");
        config.setWeight("18.5");
        config.setStature("105");
        MainTestSupport.openMain();
        assertEquals("", config.getWeight());
        assertEquals("", config.getStature());
        assertEquals("13800000001", config.getOldPhone());

        config.setWeight("16.0");
        MainTestSupport.openMain();
        assertEquals("16.0", config.getWeight());
    }

    @Test
    public void messageTabOpensInteractionAndSystemNotices() throws Exception {
        MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_mesage).performClick();
        ShadowLooper.idleMainLooper();
        // The interaction and system entries of the message tab start InteractionActivity and
        // SystemNoticeActivity in that order.
        main.findViewById(R.id.tv_message_interaction).performClick();
        assertEquals(InteractionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_message_system).performClick();
        assertEquals(SystemNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
