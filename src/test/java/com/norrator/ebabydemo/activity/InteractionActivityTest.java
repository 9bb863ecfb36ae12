/*
 * Drives the interaction screen under Robolectric against a stub server. Each test seeds data
 * through FeedTestSupport.setUp and opens the activity with open. It then switches tabs with tab,
 * which clicks a tab view, finds that fragment's list through page, and idles until the server has
 * seen a request for the tab's news_type and the adapter holds the expected row count. Tests then
 * read row texts, click rows, and check the started intent or the rows written to the stub store.
 * The screen field is shared by every helper, so open must run before page or tab.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.fragment.InteractionCommentFragment;
import com.norrator.ebabydemo.fragment.InteractionFragment;
import com.norrator.ebabydemo.fragment.InteractionListFragment;
import com.norrator.ebabydemo.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Interaction messages (InteractionActivity): likes / @me / comments tabs, open, reply. */
@RunWith(RobolectricTestRunner.class)
public class InteractionActivityTest {

    /**
     * Set by open and read by page, tab and the tests; it stays null until open runs, so calling a
     * helper first throws NullPointerException.
     */
    private InteractionActivity screen;

    /**
     * Runs after every test, including failing ones, so no stub server is left running into the
     * next test.
     */
    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // first fragment exist when this returns.
        screen = Robolectric.buildActivity(InteractionActivity.class).setup().get();
    }

    /**
     * Matches on the exact class, so a subclass of type is never returned. The first match's view
     * is returned, and it may be null if that fragment has no view yet. With no match it throws
     * AssertionError naming the class, so a tab that never appeared fails the test clearly.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Shows a tab and waits for its list (news_type kind) to be answered. */
    private RecyclerView tab(int tabId, Class<? extends Fragment> type, final int kind, final int rows) throws Exception {
        screen.findViewById(tabId).performClick();
        final RecyclerView list = page(type).findViewById(R.id.recycle_interaction);
        // Both conditions are needed: the request count proves this tab's own list was fetched
        // rather than an earlier tab's, and the row count proves the answer reached the adapter.
        // For example, kind 1 with rows 1 waits for a request containing "news_type=1" and a
        // one-row adapter.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.requests("news_type=" + kind) > 0 && list.getAdapter().getItemCount() == rows;
            }
        });
        // After the match the loop idles another 100 ms and asserts again, so a list that keeps
        // growing past rows still fails.
        AppTestSupport.idleFor(100);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the row has
     * no view with that id.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListLikesMentionsAndComments() throws Exception {
        FeedTestSupport.setUp("13800000002", "abc12345"); // 李爸爸
        open();
        // Tabs map to news_type 1 for InteractionListFragment, 2 for InteractionFragment and 3 for
        // InteractionCommentFragment; the row counts are those this account's seeded data gives.
        RecyclerView likes = tab(R.id.tv_zan_interaction, InteractionListFragment.class, 1, 1);
        assertEquals("王妈妈", text(FeedTestSupport.row(likes, 0), R.id.tv_dynamic_name));
        // Checking isSelected confirms the click also moved the tab highlight, not just the page.
        assertTrue(screen.findViewById(R.id.tv_zan_interaction).isSelected());

        RecyclerView mentions = tab(R.id.tv_me, InteractionFragment.class, 2, 2);
        assertTrue(screen.findViewById(R.id.tv_me).isSelected());
        assertEquals("王妈妈", text(FeedTestSupport.row(mentions, 0), R.id.tv_dynamic_name));

        RecyclerView comments = tab(R.id.tv_common_interaction, InteractionCommentFragment.class, 3, 2);
        assertTrue(screen.findViewById(R.id.tv_common_interaction).isSelected());
        assertEquals("回复了您的评论", text(FeedTestSupport.row(comments, 0), R.id.tv_zan_or_common));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        FeedTestSupport.setUp();
        // With these ten likes the first load shows exactly 10 rows, while the final wait expects
        // 12, so two more rows must come from page 2.
        for (int i = 0; i < 10; i++) {
            JsonObject like = new JsonObject();
            like.addProperty("dynamic_id", "d5");
            like.addProperty("create_id", "3");
            like.addProperty("type", 2);
            // Each like gets a different time, offset by i, so no two rows share one.
            like.addProperty("time", 1700000000 + i);
            StubServer.store().table("feed", "likes").add(like);
        }
        open();
        final RecyclerView likes = tab(R.id.tv_zan_interaction, InteractionListFragment.class, 1, 10);
        // The fragment itself is needed so onLoadMore can be called directly, without a pull
        // gesture.
        InteractionListFragment fragment = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractionListFragment) {
                fragment = (InteractionListFragment) f;
            }
        }
        PullToRefreshLayout pull = page(InteractionListFragment.class).findViewById(R.id.refresh_view_news);
        // no network, then a host that refuses the connection
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The first onLoadMore runs with no active network; the saved NetworkInfo is put back
        // straight after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.onLoadMore(pull);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Port 1 on loopback refuses connections, so this second onLoadMore fails at connect. The
        // 1000 ms idle lets that failure be handled before the real host is restored.
        System.setProperty(StubServer.HOST_PROPERTY, "http://127.0.0.1:1");
        fragment.onLoadMore(pull);
        AppTestSupport.idleFor(1000);
        System.setProperty(StubServer.HOST_PROPERTY, StubServer.getBaseUrl());
        // This third call against the real stub host must still ask for page=2. If either failure
        // had advanced the page counter, the last request would carry a later page and the final
        // assert would fail.
        fragment.onLoadMore(pull);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 10 rows from page 1 plus 2 from page 2.
                return likes.getAdapter().getItemCount() == 12;
            }
        });
        // Only the newest request the stub server recorded is checked.
        assertTrue(StubServer.requests().get(StubServer.requests().size() - 1).contains("page=2"));
    }

    @Test
    public void commentRowOpensItsDynamic() throws Exception {
        FeedTestSupport.setUp();
        open();
        RecyclerView comments = tab(R.id.tv_common_interaction, InteractionCommentFragment.class, 3, 1);
        View row = FeedTestSupport.row(comments, 0);
        assertEquals("李爸爸", text(row, R.id.tv_dynamic_name));
        assertTrue(text(row, R.id.tv_comment_parent).endsWith("好可爱！"));
        // The click must start DynamicDetailActivity with the comment's dynamicId extra and also
        // finish this screen.
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", next.getStringExtra("dynamicId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void repliesToAComment() throws Exception {
        FeedTestSupport.setUp();
        open();
        RecyclerView comments = tab(R.id.tv_common_interaction, InteractionCommentFragment.class, 3, 1);
        View page = page(InteractionCommentFragment.class);
        // The reply icon on the row must reveal the comment input bar before text can be typed.
        FeedTestSupport.row(comments, 0).findViewById(R.id.img_response_comment).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_input_comment).getVisibility());
        ((EditText) page.findViewById(R.id.edit_input_comment)).setText("谢谢夸奖");
        page.findViewById(R.id.tv_send_comment).performClick();
        // The toast marks the end of the send, so the store is read only after the server has
        // answered.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(FeedTestSupport.toast());
            }
        });
        // Exactly one stored comment with this content shows a single send, and dynamic_id and
        // reply_to tie it to comment c1 on dynamic d1.
        List<JsonObject> sent = Store.where(StubServer.store().table("feed", "comments"), "comment_content", "谢谢夸奖");
        assertEquals(1, sent.size());
        assertEquals("d1", Store.str(sent.get(0), "dynamic_id"));
        assertEquals("c1", Store.str(sent.get(0), "reply_to"));
    }
}
