/*
 * Drives the collected-articles screen under Robolectric against a stub HTTP server. Each test
 * resets shared statics, starts the server, signs a user in and builds the activity. start() then
 * waits until the list has rows or the empty view shows, and the test checks rows, clicks and the
 * server's stored collections. The first account's fixture holds two collections: a live article
 * and a deleted one. The second account holds none. The server is stopped after every test.
 */
package com.norrator.ebabydemo.activity;

import static com.norrator.ebabydemo.activity.ArticleTestSupport.row;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.rowsOf;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleCollectionActivityTest {

    /**
     * Both fields are set by start(), and rows() reads the list, so every test calls start()
     * before touching them.
     */
    private ArticleCollectionActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before the server starts, so sign-in or list state from an earlier
        // test in the same JVM does not carry into this one.
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start the server again.
        StubServer.stop();
    }

    /** Opens the screen as the profile tab does (no extras) and waits for the list's answer. */
    private void start() throws Exception {
        // setup() takes the activity through resume, so the collection request is sent here; only
        // its answer arrives later and needs the wait below.
        activity = Robolectric.buildActivity(ArticleCollectionActivity.class).setup().get();
        list = activity.findViewById(R.id.recycleview_collectiin);
        // The condition is true for either outcome, rows loaded or empty view shown, so the same
        // helper serves the account with no collections.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() > 0 || activity.findViewById(R.id.tv_empty_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    private int rows() {
        // Counts the adapter's data items rather than getItemCount, so any header or footer views
        // BaseQuickAdapter adds are left out.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void listsCollectionsAndOpensOnlyLiveOnes() throws Exception {
        // Sign-in comes before start() because the list the screen requests depends on the
        // signed-in account.
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
        start();
        assertEquals(2, rows());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty_view).getVisibility());
        // Row 0 is the live article, showing its title and read count with the deleted marker
        // hidden; row 1 is the deleted one, with the marker shown and its data block gone.
        View live = row(list, 0);
        assertEquals("春季常见传染病预防指南", text(live, R.id.tv_news_title_my_collection));
        assertEquals("30", text(live, R.id.tv_mycollection_read));
        assertEquals(View.GONE, live.findViewById(R.id.tv_delete_collection).getVisibility());
        View deleted = row(list, 1);
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.tv_delete_collection).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.ll_news_data).getVisibility());

        // A deleted row only raises a toast: no activity starts and the screen stays open.
        deleted.performClick();
        assertEquals("文章已经删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // A live row opens the details screen with the article id as a string extra and finishes
        // this screen.
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("newsId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressThenCancelRemovesTheCollection() throws Exception {
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
        start();
        // performLongClick returns true only when a listener consumed the press, and the next
        // assertion checks that the press did not also open the article.
        assertTrue(row(list, 0).performLongClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The popup is read from the application shadow, which records the latest PopupWindow
        // shown anywhere in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clicking the popup's content view sends the cancel request; the wait covers the server's
        // answer and the row being dropped.
        popup.getContentView().performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == 1;
            }
        });
        assertFalse(popup.isShowing());
        // Checks the stub server's collections table directly: the row for article 2 is gone,
        // while the row for article 5, the deleted article, is still there once.
        assertTrue(rowsOf("collections", "article_id", "2", "1").isEmpty());
        assertEquals(1, rowsOf("collections", "article_id", "5", "1").size());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete_collection).getVisibility());
    }

    @Test
    public void cancelSentDuringARefreshRemovesOnlyThatRow() throws Exception {
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
        start();
        assertTrue(row(list, 0).performLongClick());
        // onRefresh is called directly with the screen's layout, as a pull gesture would, leaving
        // the long-press popup open.
        activity.onRefresh((PullToRefreshLayout) activity.findViewById(R.id.refresh_view_news));
        // the cancel goes out once the refresh's answer waits on the main looper, before it is handled
        while (AppTestSupport.requests("article/myCollection") < 2
                || OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            // Sleeping instead of idling keeps the main looper from handling the refresh answer,
            // so the cancel below is sent while that answer is still pending.
            Thread.sleep(20);
        }
        // The popup opened before the refresh is still the latest one, so this tap sends the
        // cancel in the middle of the refresh.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one cancel request and a single remaining row, whichever of
                // the two answers is handled first.
                return AppTestSupport.requests("article/collection") == 1 && rows() == 1;
            }
        });
        // The extra 300 ms of idling lets any late answer land, so the checks below show the list
        // neither regains the cancelled row nor loses the remaining one.
        AppTestSupport.idleFor(300);
        assertEquals(1, rows());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete_collection).getVisibility());
    }

    @Test
    public void noCollectionsShowsEmptyViewLeadingToArticles() throws Exception {
        // This second account has no collections, so the empty view is what start() waits for.
        AppTestSupport.signIn("13800000002", "abc12345");
        start();
        assertEquals(0, rows());
        View empty = activity.findViewById(R.id.tv_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view leads to the main screen with the "chooseNews" extra set to the same
        // string, and it finishes this screen.
        empty.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWholeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chooseNews", next.getStringExtra("chooseNews"));
        assertTrue(activity.isFinishing());
    }
}
