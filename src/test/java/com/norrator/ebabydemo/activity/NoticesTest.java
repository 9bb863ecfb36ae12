/*
 * Tests three notice screens against the stub server, signed in as the first test account.
 * waitForRows polls a list's BaseQuickAdapter until it holds the expected number of items, since
 * data loads asynchronously. The notice-list test also opens a detail page from a row, then adds a
 * notice straight to the stub's "notices" table and triggers the refresh listener to check that
 * the list is reloaded. The school and system tests check the fields of their rows.
 */
package com.norrator.ebabydemo.activity;

import static com.norrator.ebabydemo.activity.ArticleTestSupport.row;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.table;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Notice list and detail, school notices and the system notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Polls the adapter's data rather than laid-out children. The cast assumes each list here uses
     * a BaseQuickAdapter.
     */
    private static RecyclerView waitForRows(Activity activity, int listId, final int n) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The size must equal n exactly, so a list that grows past n does not count as
                // ready.
                return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == n;
            }
        });
        return list;
    }

    /** Text of a StretchyTextView (its first child holds the text). */
    private static String stretchy(View row, int id) {
        return text(((ViewGroup) row.findViewById(id)).getChildAt(0), -1);
    }

    @Test
    public void noticeListOpensTheNoticeAndRefreshReplacesTheList() throws Exception {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The stub holds two notices, and the one published later (体检通知) is listed first.
        RecyclerView list = waitForRows(activity, R.id.recycle_notivce, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty_notice).getVisibility());
        assertEquals("体检通知", text(row(list, 0), R.id.tv_notice_title));
        assertEquals("国庆放假通知", text(row(list, 1), R.id.tv_notice_title));

        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next).setup().get();
        assertEquals("体检通知", text(detail.getWindow().getDecorView(), R.id.tv_notice_detail_type));
        assertEquals("阳光幼儿园", text(detail.getWindow().getDecorView(), R.id.tv_publisher_detail));
        // The expected time is built with TimeFormatter from the same seconds value, so the assert
        // does not depend on the test machine's time zone.
        assertEquals("发布于:" + TimeFormatter.formatTimestamp(1700700000),
                text(detail.getWindow().getDecorView(), R.id.tv_notice_detail_time));
        assertEquals("本周五上午全园幼儿体检，请家长按时送园。",
                text(detail.getWindow().getDecorView(), R.id.tv_notice_detail_content));

        // a new notice, then the user pulls to refresh
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "3");
        notice.addProperty("subject", "家长会通知");
        // pubtime 1700900000 is later than the existing notices, so the new notice should sort to
        // the top.
        notice.addProperty("pubtime", 1700900000);
        notice.addProperty("user_name", "阳光幼儿园");
        // Adding to the stub table changes only what the server returns. The screen sees it only
        // after it reloads.
        table("notices").add(notice);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.layout_swipe_refresh_notice);
        // Sets the spinner on as a pull gesture would, so the later isRefreshing check shows the
        // screen turns it off after reloading.
        refresh.setRefreshing(true);
        // setRefreshing does not call the refresh listener, so the private mListener is fetched by
        // reflection and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Three rows, not five, shows that the refresh replaces the list instead of appending to
        // it.
        list = waitForRows(activity, R.id.recycle_notivce, 3);
        assertEquals("家长会通知", text(row(list, 0), R.id.tv_notice_title));
        assertEquals(false, refresh.isRefreshing());
    }

    @Test
    public void schoolNoticesShowNewestFirst() throws Exception {
        SchoolNoticeActivity activity = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();
        // School notices come back with the same newest-first order as the notice list.
        RecyclerView list = waitForRows(activity, R.id.recycle_school_notice, 2);
        View first = row(list, 0);
        assertEquals("体检通知", text(first, R.id.tv_notice_title));
        assertEquals("阳光幼儿园", text(first, R.id.tv_user_notice));
        assertEquals("本周五上午全园幼儿体检，请家长按时送园。", stretchy(first, R.id.notice_content));
        assertEquals("国庆放假通知", text(row(list, 1), R.id.tv_notice_title));
    }

    @Test
    public void systemNoticeShowsTheOfficialNotice() throws Exception {
        SystemNoticeActivity activity = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        RecyclerView list = waitForRows(activity, R.id.recycle_syatem_notice, 1);
        View first = row(list, 0);
        assertEquals("亲子园", text(first, R.id.tv_notice_title));
        // The system notice's pubtime of 1700800000 is shown through TimeFormatter.
        assertEquals(TimeFormatter.formatTimestamp(1700800000), text(first, R.id.tv_time_ststem));
        assertEquals("新版本上线：文章收藏和浏览历史。", stretchy(first, R.id.ststem_notice_content));
    }
}
