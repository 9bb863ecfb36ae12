/*
 * Robolectric tests drive the article detail screen against a stub server, signed in as the first
 * test account. Each test opens the screen with a newsId extra and waits for the WebView to get a
 * URL. Robolectric loads no page, so finishPage fires onPageFinished by hand, and only after that
 * do the counts, related articles and comments arrive. Tests then click views and poll the drawn
 * rows or the stub server's tables until the expected state shows. Row 0 of the list is the header
 * and comment i sits at row 1 + i. The activity and list fields are set by start, which must run
 * before any helper that reads them.
 */
package com.norrator.ebabydemo.activity;

import static com.norrator.ebabydemo.activity.ArticleTestSupport.row;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.rowsOf;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.table;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticlesDetailsActivityTest {

    private ArticlesDetailsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Order matters here: statics are cleared first, then the server starts, and only then
        // does the sign-in run, since it talks to that server.
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test means the next setUp starts a new one.
        StubServer.stop();
    }

    /** Opens the article as its callers do (extra newsId) and waits for the readable answer. */
    private ArticlesDetailsActivity start(String newsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesDetailsActivity.class)
                .putExtra("newsId", newsId);
        // setup() runs the activity through its create/start/resume steps, and it is only then
        // that the list view can be looked up.
        activity = Robolectric.buildActivity(ArticlesDetailsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycle_news_detail);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepting a finishing activity keeps this wait from stalling on the
                // deleted-article case, which closes without loading any URL.
                return activity.isFinishing() || shadowOf(webView()).getLastLoadedUrl() != null;
            }
        });
        return activity;
    }

    private WebView webView() {
        // The WebView is read from the activity's private field on each call, so helpers see the
        // view the screen is using right now.
        return ReflectionHelpers.getField(activity, "webView");
    }

    /** The WebView reports the page loaded (Robolectric loads none), then the counts, related and comments arrive. */
    private void finishPage(final int commentRows) throws Exception {
        WebView web = webView();
        // The last loaded URL is handed back as the finished page, because Robolectric's WebView
        // never finishes by itself and the follow-up requests would never be made.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View header = row(list, 0);
                // A header still showing "(0)" counts as not loaded, so this helper only fits
                // articles that have comments; the related-article test waits in its own way
                // instead.
                return header != null && !"(0)".equals(text(header, R.id.tv_all_comment_num))
                        && ((RecyclerView) header.findViewById(R.id.recycle_news_detail_recommend)).getAdapter().getItemCount() > 0
                        && comments() >= commentRows;
            }
        });
    }

    /** The list's header row: the WebView and the counts/related header. */
    private View header() {
        return row(list, 0);
    }

    /** Row of the i-th comment. */
    private View comment(int i) {
        // The offset of one skips the header row.
        return row(list, 1 + i);
    }

    private int comments() {
        // Reads the adapter's data rather than the laid-out children, so rows not yet bound are
        // counted too.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestSupport.idleUntil(condition);
    }

    @Test
    public void openShowsArticleCountsRelatedAndComments() throws Exception {
        // 李爸爸's live VIP runs again: his comments carry the golden badge
        Store.find(StubServer.store().table("video", "memberships"), "user_id", "2")
                .addProperty("end_time", System.currentTimeMillis() / 1000 + 86400);
        // The membership end time is in seconds and is pushed one day (86400 s) ahead, which makes
        // that user's membership current for the badge check below.
        start("1");
        // The page URL carries the article id and the signed-in user's token.
        assertEquals("http://api.parenting.example/v11/parent/article/detail?id=1&token="
                + UserConfig.getInstance().getToken(), shadowOf(webView()).getLastLoadedUrl());
        // the read is recorded for the browse history
        assertEquals(1, rowsOf("reads", "article_id", "1", "1").size());
        // Article 1 starts with two top-level comments on its first page.
        finishPage(2);

        assertEquals("0", text(header(), R.id.tv_news_snap_num));
        // 4 matches the two top-level comments plus the two replies listed under the first one (2
        // + 2).
        assertEquals("(4)", text(header(), R.id.tv_all_comment_num));
        RecyclerView related = header().findViewById(R.id.recycle_news_detail_recommend);
        assertEquals(3, related.getAdapter().getItemCount());

        View first = comment(0);
        assertEquals("李爸爸", text(first, R.id.tv_commentators));
        assertEquals("很实用，谢谢分享", text(first, R.id.tv_commentators_sign));
        assertEquals("1", text(first, R.id.tv_common_zan));
        RecyclerView replies = first.findViewById(R.id.recycle_news_common);
        assertEquals(2, replies.getAdapter().getItemCount());
        // A reply reads as the replier's name, a colon and the text; a reply to another reply puts
        // the replier, the reply word and the target's name before the colon.
        assertEquals("张妈妈:同感，我家孩子也是", text(replies.getChildAt(0), R.id.tv_common_info));
        assertEquals("李爸爸回复张妈妈:慢慢就适应了", text(replies.getChildAt(1), R.id.tv_common_info));
        assertEquals("第一周哭了好几天", text(comment(1), R.id.tv_commentators_sign));
        // The commenter with the current membership gets the golden badge, while the other
        // commenter keeps the plain VIP badge.
        assertEquals(R.drawable.my_vip_golden, FeedTestSupport.badge(first, R.id.tv_commentators));
        assertEquals(R.drawable.img_my_vip, FeedTestSupport.badge(comment(1), R.id.tv_commentators));
    }


    @Test
    public void deletedArticleToastsAndCloses() throws Exception {
        // Article 5 is deleted on the stub server. The screen toasts and finishes without loading
        // a URL, and no read row is written.
        start("5");
        assertTrue(activity.isFinishing());
        assertEquals("文章已经删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView()).getLastLoadedUrl());
        assertTrue(rowsOf("reads", "article_id", "5", "1").isEmpty());
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    public void likeButtonTogglesTheLike() throws Exception {
        start("1");
        finishPage(2);
        // The like is set from the bottom bar and then removed from the header's like image. Both
        // clicks change the same count and the same likes-table row.
        activity.findViewById(R.id.tv_like_news).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(header(), R.id.tv_news_snap_num));
            }
        });
        assertEquals(1, rowsOf("likes", "article_id", "1", "1").size());

        header().findViewById(R.id.img_news_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(header(), R.id.tv_news_snap_num));
            }
        });
        assertTrue(rowsOf("likes", "article_id", "1", "1").isEmpty());
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    public void likeThenCollectBeforeTheAnswersShowsBoth() throws Exception {
        start("1");
        finishPage(2);
        // Both clicks go out before either answer comes back. After the like count shows, a
        // further 200 ms lets the collect answer land as well, so the test can check that the
        // second request was not lost.
        activity.findViewById(R.id.tv_like_news).performClick();
        activity.findViewById(R.id.tv_collection_news).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(header(), R.id.tv_news_snap_num));
            }
        });
        AppTestSupport.idleFor(200);
        assertEquals(1, rowsOf("collections", "article_id", "1", "1").size());
        TextView collect = activity.findViewById(R.id.tv_collection_news);
        assertEquals(R.drawable.img_news_detail_collect_solid,
                shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void collectButtonTogglesTheCollection() throws Exception {
        start("1");
        finishPage(2);
        // Two clicks on the same button first add the collection row and then remove it.
        activity.findViewById(R.id.tv_collection_news).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsOf("collections", "article_id", "1", "1").size() == 1;
            }
        });
        activity.findViewById(R.id.tv_collection_news).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsOf("collections", "article_id", "1", "1").isEmpty();
            }
        });
    }

    @Test
    public void commentWithMentionIsSentAndShown() throws Exception {
        start("1");
        finishPage(2);
        activity.findViewById(R.id.tv_common_news).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_comment).getVisibility());
        EditText input = activity.findViewById(R.id.edit_input_comment);
        // Typing "@" opens the address-book picker for a result and removes the "@" from the
        // input. The picked user then comes back as an "@name " prefix in front of whatever is
        // typed next.
        input.getText().append("@");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddressBookActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("comment", picker.getStringExtra("fromPage"));
        assertEquals("", input.getText().toString());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("userInfo", new User("2", "李爸爸", "1")));
        input.getText().append("说得对");
        assertEquals("@李爸爸 说得对", input.getText().toString());

        activity.findViewById(R.id.tv_send_comment).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comment count goes from 4 to 5 once the send has been answered.
                return "(5)".equals(text(header(), R.id.tv_all_comment_num));
            }
        });
        JsonObject sent = Store.find(table("comments"), "comment_content", "@李爸爸 说得对");
        // comment_pid "0" marks a top-level comment, user_id "1" is the signed-in account, and
        // reminds lists each mentioned user with id and type.
        assertEquals("0", Store.str(sent, "comment_pid"));
        assertEquals("1", Store.str(sent, "user_id"));
        assertEquals("[{\"user_id\":\"2\",\"user_type\":\"1\"}]", sent.get("reminds").toString());
        // The new comment is added after the two existing ones, so it sits at comment index 2,
        // under the signed-in account's name, and the input is cleared.
        assertEquals("@李爸爸 说得对", text(comment(2), R.id.tv_commentators_sign));
        assertEquals("王妈妈", text(comment(2), R.id.tv_commentators));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        start("1");
        finishPage(2);
        activity.findViewById(R.id.tv_common_news).performClick();
        // Counting requests before and after the send proves that an empty input sends nothing,
        // since only a toast is shown.
        int before = StubServer.requests().size();
        activity.findViewById(R.id.tv_send_comment).performClick();
        AppTestSupport.idleFor(200);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.requests().size());
    }

    @Test
    public void likeOnACommentToggles() throws Exception {
        start("1");
        finishPage(2);
        // Comment 101 starts with one like. The first click takes it to 2 and adds a comment_likes
        // row, and the second click takes it back to 1 and removes the row.
        comment(0).findViewById(R.id.tv_common_zan).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(text(comment(0), R.id.tv_common_zan));
            }
        });
        assertEquals(1, rowsOf("comment_likes", "comment_id", "101", "1").size());

        comment(0).findViewById(R.id.tv_common_zan).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(comment(0), R.id.tv_common_zan));
            }
        });
        assertTrue(rowsOf("comment_likes", "comment_id", "101", "1").isEmpty());
    }

    @Test
    public void repliesHeadAvatarOpensTheCommentersPage() throws Exception {
        start("1");
        finishPage(2);
        comment(0).performClick();
        Intent replies = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not start the replies screen by itself, so it is built from the
        // captured intent and waited on until its list holds 3 items.
        RespondingCcommentsActivitry thread = Robolectric.buildActivity(RespondingCcommentsActivitry.class, replies).setup().get();
        final RecyclerView threadList = thread.findViewById(R.id.recycleview_comment_detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return threadList.getAdapter().getItemCount() == 3;
            }
        });
        row(threadList, 0).findViewById(R.id.img_commentators).performClick();
        Intent page = shadowOf(thread).getNextStartedActivity();
        final PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李爸爸".equals(text(home.getWindow().getDecorView(), R.id.tv_user_name_dynamic));
            }
        });
    }

    /**
     * Tapping a comment row opens the replies screen with request code 100, the article id and the
     * comment as a serializable extra. While the comment has only two replies, the "see all" label
     * is hidden.
     */
    @Test
    public void commentRowOpensRepliesAndTheirResultReloads() throws Exception {
        start("1");
        finishPage(2);
        comment(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RespondingCcommentsActivitry.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("newsId"));
        NewsCommonResponseEntity.DataBeanX.DataBean info =
                (NewsCommonResponseEntity.DataBeanX.DataBean) started.intent.getSerializableExtra("commenInfo");
        assertEquals("101", info.getComment_id());
        assertEquals(View.GONE, comment(0).findViewById(R.id.tv_all_comment).getVisibility());

        // a third reply was posted on the replies screen
        JsonObject reply = new JsonObject();
        reply.addProperty("comment_id", "190");
        reply.addProperty("article_id", "1");
        reply.addProperty("comment_pid", "101");
        reply.addProperty("root_id", "101");
        reply.addProperty("user_id", "1");
        reply.addProperty("user_name", "王妈妈");
        reply.addProperty("comment_content", "谢谢");
        // The third reply is put straight into the store, as if posted on the replies screen.
        // Returning refreshComment true then makes the list reload, which shows the "see all 3"
        // label while keeping two top-level rows.
        table("comments").add(reply);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("refreshComment", true));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comment(0).findViewById(R.id.tv_all_comment).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("查看全部3条评论", text(comment(0), R.id.tv_all_comment));
        assertEquals(2, comments());
    }

    @Test
    public void commenterAvatarOpensTheirPage() throws Exception {
        start("1");
        finishPage(2);
        comment(0).findViewById(R.id.img_commentators).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The avatar opens the commenter's page with their user id and "comment" as fromPage.
        assertEquals("2", next.getStringExtra("userId"));
        assertEquals("comment", next.getStringExtra("fromPage"));
    }

    @Test
    public void relatedArticleTapShowsThatArticle() throws Exception {
        start("1");
        finishPage(2);
        RecyclerView related = header().findViewById(R.id.recycle_news_detail_recommend);
        // The nested list is measured and laid out by hand at 1080 x 3000 so that it creates child
        // views that can be read and clicked.
        related.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        related.layout(0, 0, 1080, 3000);
        assertEquals("春季常见传染病预防指南", text(related.getChildAt(0), R.id.tv_news_title_recommend));
        // Tapping a related article loads article 2 in the same WebView and empties the comment
        // list. Once the page finishes, the header shows article 2's zero comments and one like.
        related.getChildAt(0).performClick();
        WebView web = webView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("article/detail?id=2&"));
        assertEquals(0, comments());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "(0)".equals(text(header(), R.id.tv_all_comment_num))
                        && "1".equals(text(header(), R.id.tv_news_snap_num));
            }
        });
        assertEquals(0, comments());
    }

    @Test
    public void loadErrorShowsRetryWhichReloads() throws Exception {
        start("1");
        WebView web = webView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The error callback shows the retry image. Clearing the shadow's lastUrl field lets the
        // wait below notice the reload even though the URL is the same.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_load_error).getVisibility());
        ReflectionHelpers.setField(shadowOf(web), "lastUrl", null);
        activity.findViewById(R.id.img_load_error).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(webView()).getLastLoadedUrl() != null;
            }
        });
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page-start callback is what hides the retry image again.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.GONE, activity.findViewById(R.id.img_load_error).getVisibility());
        finishPage(2);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void loadMoreAppendsNextPageAndStopsAtTheEnd() throws Exception {
        // Eleven more top-level comments join the two already there, making 13. With pages of 10,
        // page 1 holds 10, page 2 holds 3, and the last stored comment ends up at index 12.
        for (int i = 0; i < 11; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", String.valueOf(200 + i));
            c.addProperty("article_id", "1");
            c.addProperty("comment_pid", "0");
            c.addProperty("root_id", String.valueOf(200 + i));
            c.addProperty("user_id", "3");
            c.addProperty("user_name", "张妈妈");
            c.addProperty("comment_content", "评论" + i);
            table("comments").add(c);
        }
        start("1");
        finishPage(10);
        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view_news);
        activity.onLoadMore(pull);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments() == 13;
            }
        });
        assertEquals("评论10", text(comment(12), R.id.tv_commentators_sign));
        // past the end: nothing added, and the next pull asks for the same page again
        activity.onLoadMore(pull);
        AppTestSupport.idleFor(300);
        activity.onLoadMore(pull);
        AppTestSupport.idleFor(300);
        assertEquals(13, comments());
        List<String> requests = StubServer.requests();
        // The last request is passed as the assertion message, so a failure prints it.
        assertTrue(requests.get(requests.size() - 1), requests.get(requests.size() - 1).contains("page=3"));
        // a refresh starts again from page 1
        activity.onRefresh(pull);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments() == 10;
            }
        });
        assertFalse(activity.isFinishing());
    }
}
