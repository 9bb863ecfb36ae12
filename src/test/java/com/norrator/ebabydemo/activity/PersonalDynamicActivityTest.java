/*
 * Tests the list of a parent's dynamics against the stub server's feed tables. Each screen is
 * built from an intent shaped like its callers'. With only headImg, the signed-in parent's own
 * dynamics load; userType, userId and userName select another parent. Tests wait on the
 * DynamicMultiAdapter's data, then assert order, the header, the empty view, likes, the comment
 * tap and a refresh after a refused like. FeedTestSupport.setUp prepares each test and the server
 * is stopped after each.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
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

/** The parent's own dynamics (PersonalDynamicActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalDynamicActivityTest {

    @Before
    public void setUp() throws Exception {
        // FeedTestSupport.setUp is shared with the other feed tests, so they all start from the
        // same feed fixture.
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * These fields are set by open() or directly by a test before they are used.
     */
    private PersonalDynamicActivity screen;
    private RecyclerView list;
    private DynamicMultiAdapter adapter;

    /** As the home tab's "dynamics" shortcut starts it; waits for the four own dynamics. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class)
                .putExtra("headImg", "uploads/head/parent1.png");
        screen = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.trcycle_my_dynamic);
        adapter = (DynamicMultiAdapter) list.getAdapter();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four is the number of dynamics the fixture holds for the signed-in parent, so
                // the wait ends once the whole list has arrived.
                return adapter.getData().size() == 4;
            }
        });
    }

    @Test
    public void listsOwnDynamicsUnderTheHeader() throws Exception {
        open();
        // With one header, list position 1 holds data item 0, which is why row(list, 1) is used
        // for the first dynamic.
        assertEquals(1, adapter.getHeaderLayoutCount());
        // The dynamics are expected in the server's order for user 1.
        String[] ids = {"d1", "d5", "d7", "d11"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], adapter.getData().get(i).getDynamic_id());
        }
        View first = FeedTestSupport.row(list, 1);
        assertEquals("王妈妈", ((TextView) first.findViewById(R.id.tv_dynamic_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void anotherParentsPageListsThatParentsDynamics() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class)
                .putExtra("headImg", "uploads/head/parent2.png").putExtra("userType", "2")
                .putExtra("userId", "2").putExtra("userName", "李爸爸");
        screen = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        adapter = (DynamicMultiAdapter) ((RecyclerView) screen.findViewById(R.id.trcycle_my_dynamic)).getAdapter();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Another parent's page loads that parent's three dynamics, from d2 through d10.
                return adapter.getData().size() == 3;
            }
        });
        assertEquals("d2", adapter.getData().get(0).getDynamic_id());
        assertEquals("d10", adapter.getData().get(2).getDynamic_id());
    }

    @Test
    public void withoutDynamicsShowsTheEmptyView() throws Exception {
        // Every dynamic created by user "1" is removed before the screen opens, so the request
        // returns nothing.
        Store.remove(StubServer.store().table("feed", "dynamics"), "dynamic_create_id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class)
                .putExtra("headImg", "uploads/head/parent1.png");
        screen = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        final View empty = screen.findViewById(R.id.tv_empty);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring exactly one request as well as a visible empty view ensures the view
                // was shown after the answer, not before the request finished.
                return AppTestSupport.requests("dynamic/myDynamic") == 1 && empty.getVisibility() == View.VISIBLE;
            }
        });
        // Subtracting the header row leaves zero dynamic rows.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.trcycle_my_dynamic)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void likeCountsAndCommentOpensTheDynamic() throws Exception {
        open();
        // The like counter is captured once and read inside the wait; this works as long as row 1
        // stays bound to the same view.
        final TextView likes = FeedTestSupport.row(list, 1).findViewById(R.id.tv_zan_num);
        assertEquals("2", likes.getText().toString());
        // A like on d1 moves the count from 2 to 3 on screen, and the store then holds three like
        // rows for d1.
        FeedTestSupport.row(list, 1).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(likes.getText().toString());
            }
        });
        assertEquals(3, Store.where(StubServer.store().table("feed", "likes"), "dynamic_id", "d1").size());

        // The comment area opens the dynamic's detail screen with its id as "dynamicId".
        FeedTestSupport.row(list, 1).findViewById(R.id.ll_comment_dynamic).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", next.getStringExtra("dynamicId"));
    }

    @Test
    public void refreshAfterARefusedLikeShowsTheNewPage() throws Exception {
        open();
        // d5 is removed on the server after it is already shown, so the like on list row 2 (data
        // item 1) is refused.
        Store.remove(StubServer.store().table("feed", "dynamics"), "dynamic_id", "d5");
        FeedTestSupport.row(list, 2).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态不存在".equals(FeedTestSupport.toast());
            }
        });
        // After the refused like, a refresh must still replace the list. The new page has three
        // rows, with d7 now second because d5 is gone.
        screen.onRefresh((PullToRefreshLayout) screen.findViewById(R.id.refresh_view));
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData().size() == 3;
            }
        });
        assertEquals("d7", adapter.getData().get(1).getDynamic_id());
    }
}
