/*
 * Opens a user's home page from intents shaped like its callers' (fromPage, userId, optional
 * userType). It checks that the profile header and that user's dynamics load from the stub server.
 * A teacher's page offers chat, and the signed-in parent's own page offers editing and the avatar
 * screen. A like sent while a refresh is pending must leave the refreshed page in place. open()
 * waits for both the header name and an exact row count before any assertion.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** A user's home page (PersonalHomePageActivity): profile header and that user's dynamics. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest {

    /**
     * Both fields are set by open().
     */
    private PersonalHomePageActivity screen;
    private DynamicMultiAdapter adapter;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Returns only once the header shows the expected name and the adapter holds exactly the
     * expected number of rows.
     */
    private void open(Intent intent, final String name, final int rows) throws Exception {
        screen = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyvle_shops);
        adapter = (DynamicMultiAdapter) list.getAdapter();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(R.id.tv_user_name_dynamic)) && adapter.getData().size() == rows;
            }
        });
    }

    private Intent intent(String fromPage, String userId, String userType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class)
                .putExtra("fromPage", fromPage).putExtra("userId", userId);
        // userType is added only when given, so the own-page intent carries no such extra at all.
        return userType == null ? intent : intent.putExtra("userType", userType);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void teachersPageOffersChat() throws Exception {
        // as the address book opens a teacher
        open(intent("contacts", "t1", "1"), "刘老师", 1);
        // Teacher t1 has a single dynamic, d3.
        assertEquals("d3", adapter.getData().get(0).getDynamic_id());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_edit).getVisibility());

        // The chat intent is checked through its data URI; the assertion message prints the whole
        // URI if the target part is missing.
        screen.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertTrue(chat.getDataString(), chat.getDataString().contains("conversation/private?targetId=t1"));
    }

    @Test
    public void ownPageOffersEdit() throws Exception {
        // as the "my" tab opens it
        open(intent("my", "1", null), "王妈妈", 4);
        assertEquals("快乐每一天", text(R.id.tv_user_sign));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_edit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_chat).getVisibility());
        assertEquals("d1", adapter.getData().get(0).getDynamic_id());
        assertEquals("d11", adapter.getData().get(3).getDynamic_id());

        // Tapping the avatar opens the portrait screen with the head image path and the user id.
        screen.findViewById(R.id.img_user_header_personal_header).performClick();
        Intent avatar = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalPportraitActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals("uploads/head/parent1.png", avatar.getStringExtra("headImg"));
        assertEquals("1", avatar.getStringExtra("userId"));

        // The edit button opens the profile editor and finishes this page.
        screen.findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void likeSentDuringARefreshKeepsTheRefreshedPage() throws Exception {
        open(intent("my", "1", null), "王妈妈", 4);
        // d11 is removed on the server so the refresh returns three dynamics instead of four.
        Store.remove(StubServer.store().table("feed", "dynamics"), "dynamic_id", "d11");
        RecyclerView list = screen.findViewById(R.id.recyvle_shops);
        // The like view is taken from row 1, which holds d1 as the final like count shows, before
        // the refresh can rebind the rows.
        View like = FeedTestSupport.row(list, 1).findViewById(R.id.rl_dynamic_zan);
        screen.onRefresh((PullToRefreshLayout) screen.findViewById(R.id.refresh_view_news));
        // the like goes out once the server has the refresh, before its answer is handled
        while (AppTestSupport.requests("dynamic/homepage") < 2) {
            Thread.sleep(20);
        }
        like.performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the single like request and the three-row refreshed page, in whichever
                // order their answers are handled.
                return AppTestSupport.requests("dynamic/fabulous") == 1 && adapter.getData().size() == 3;
            }
        });
        // Further idling lets any late answer land. The list must still be the refreshed one, with
        // d7 last, and d1 must have three likes in the store.
        AppTestSupport.idleFor(300);
        assertEquals(3, adapter.getData().size());
        assertEquals("d7", adapter.getData().get(2).getDynamic_id());
        assertEquals(3, Store.where(StubServer.store().table("feed", "likes"), "dynamic_id", "d1").size());
    }
}
