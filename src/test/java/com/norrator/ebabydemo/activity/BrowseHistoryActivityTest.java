/*
 * Tests the read-history list against the stub server. start opens the screen with no extras and
 * waits until the server has seen an article/myRead request, then idles 300 ms for the answer to
 * be applied. The first account has one read article and the other account has none. The tests
 * cover opening an article from a row, clearing the history, and clearing an already empty
 * history.
 */
package com.norrator.ebabydemo.activity;

import static com.norrator.ebabydemo.activity.ArticleTestSupport.row;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.rowsOf;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityTest {

    private BrowseHistoryActivity activity;
    private RecyclerView list;
    private View emptyView;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the screen as the profile tab does (no extras) and waits for the list's answer. */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.recycle_history);
        emptyView = activity.findViewById(R.id.tv_empty_history);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.requests().toString().contains("article/myRead");
            }
        });
        // Seeing the request only means it was sent, so the extra idle gives the answer time to
        // fill the list.
        AppTestSupport.idleFor(300);
    }

    private int rows() {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void listsReadArticlesAndOpensOne() throws Exception {
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
        start();
        assertEquals(1, rows());
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals("如何培养孩子的阅读习惯", text(row(list, 0), R.id.tv_news_title_my_collection));
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("newsId"));
        // Opening an article also closes the history screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearEmptiesTheHistory() throws Exception {
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
        start();
        activity.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 0;
            }
        });
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // Clearing removes the signed-in user's rows from the reads table, not just from the list.
        assertTrue(rowsOf("reads", "user_id", "1", "1").isEmpty());
    }

    @Test
    public void emptyHistoryShowsEmptyViewAndClearSendsNothing() throws Exception {
        // This account has no reads, so the list starts empty.
        AppTestSupport.signIn("13800000002", "abc12345");
        start();
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        activity.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleFor(200);
        List<String> requests = StubServer.requests();
        // The list request is still the last one sent, which shows that the clear on an empty list
        // made no request.
        assertTrue(requests.get(requests.size() - 1), requests.get(requests.size() - 1).contains("article/myRead"));
    }
}
