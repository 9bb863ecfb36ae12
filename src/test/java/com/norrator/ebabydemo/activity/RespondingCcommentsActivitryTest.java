/*
 * Tests RespondingCcommentsActivitry, the reply thread for one article comment. It is opened with
 * the article id and the tapped comment as a parcelable extra, and it loads that comment's replies
 * from the stub server. The list shows the parent comment first and then its replies. Tapping a
 * row's comment icon makes that row the reply target. Typing "@" launches AddressBookActivity to
 * add a mention. Leaving the screen returns RESULT_OK with a refreshComment flag that is set only
 * after a reply has been sent. Each load is asynchronous, so row counts are polled through
 * waitForRows.
 */
package com.norrator.ebabydemo.activity;

import static com.norrator.ebabydemo.activity.ArticleTestSupport.row;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.rowsOf;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.table;
import static com.norrator.ebabydemo.activity.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RespondingCcommentsActivitryTest {

    private RespondingCcommentsActivitry activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Statics are cleared before signing in so that no user or config state from an earlier
        // test survives into this one.
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn(ArticleTestSupport.PHONE_1, ArticleTestSupport.PASSWORD_1);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the replies of comment 101 as the article page does (newsId + the tapped comment) and waits for them. */
    private void start() throws Exception {
        // Only the fields the screen shows are filled; comment 101 becomes the parent row at
        // position 0.
        NewsCommonResponseEntity.DataBeanX.DataBean info = new NewsCommonResponseEntity.DataBeanX.DataBean();
        info.setComment_id("101");
        info.setComment_content("很实用，谢谢分享");
        info.setUser_name("李爸爸");
        info.setFabulous(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RespondingCcommentsActivitry.class)
                .putExtra("newsId", "1").putExtra("commenInfo", info);
        activity = Robolectric.buildActivity(RespondingCcommentsActivitry.class, intent).setup().get();
        list = activity.findViewById(R.id.recycleview_comment_detail);
        // 3 rows are the parent plus its two seeded replies.
        waitForRows(3);
    }

    private int rows() {
        // Counts the adapter's data list, which excludes any header, footer or empty views that
        // the quick adapter adds to its item count.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private void waitForRows(final int n) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows() == n;
            }
        });
    }

    private void send(String words) {
        ((EditText) activity.findViewById(R.id.edit_input_comment)).getText().append(words);
        activity.findViewById(R.id.tv_send_comment).performClick();
    }

    @Test
    public void showsThreadAndAReplyWithMentionIsStoredAndFlagsRefresh() throws Exception {
        start();
        // The title counts only the replies, which here is 2, and leaves out the parent row.
        assertEquals("2条回复", text(activity.getWindow().getDecorView(), R.id.tv_custom_title));
        assertEquals("很实用，谢谢分享", text(row(list, 0), R.id.tv_commentators_sign));
        assertEquals("同感，我家孩子也是", text(row(list, 1), R.id.tv_commentators_sign));
        // A reply to a reply is shown as the replier's name, "回复", the target's name, a colon and
        // then the text.
        assertEquals("李爸爸回复张妈妈:慢慢就适应了", text(row(list, 2), R.id.tv_commentators_sign));

        // reply to 张妈妈's row, mentioning 李爸爸
        row(list, 1).findViewById(R.id.img_common_news_ddetail).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input_comment).getVisibility());
        EditText input = activity.findViewById(R.id.edit_input_comment);
        // Typing "@" starts the contact picker for a result.
        input.getText().append("@");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddressBookActivity.class.getName(), picker.getComponent().getClassName());
        // The picked user has id "2" and type "1", and these values come back below in the stored
        // reminds array.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("userInfo", new User("2", "李爸爸", "1")));
        send("也是");
        waitForRows(4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The mention is stored as "@", the name and a space in front of the typed words, and the
        // reminds field lists the mentioned user's id and type.
        JsonObject stored = Store.find(table("comments"), "comment_content", "@李爸爸 也是");
        assertEquals("102", Store.str(stored, "comment_pid"));
        assertEquals("1", Store.str(stored, "user_id"));
        assertEquals("[{\"user_id\":\"2\",\"user_type\":\"1\"}]", stored.get("reminds").toString());
        // The new reply is appended as row 3 under the signed-in user's name.
        assertEquals("王妈妈回复张妈妈:@李爸爸 也是", text(row(list, 3), R.id.tv_commentators_sign));

        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The flag tells the article page to reload its comments.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refreshComment", false));
    }

    @Test
    public void backWithoutReplyAsksNoReload() throws Exception {
        start();
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true, so reading false proves the extra is present and explicitly false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("refreshComment", true));
    }

    @Test
    public void likeOnAReplyToggles() throws Exception {
        start();
        // Each tap toggles the like: the label goes from 0 to 1 and back, and a comment_likes row
        // for comment 102 is created and then removed.
        row(list, 1).findViewById(R.id.tv_common_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(row(list, 1), R.id.tv_common_zan));
            }
        });
        assertEquals(1, rowsOf("comment_likes", "comment_id", "102", "1").size());
        row(list, 1).findViewById(R.id.tv_common_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(row(list, 1), R.id.tv_common_zan));
            }
        });
        assertTrue(rowsOf("comment_likes", "comment_id", "102", "1").isEmpty());
    }

    @Test
    public void likingAnotherRowKeepsTheReplyTarget() throws Exception {
        start();
        // Row 2 (comment 103) becomes the reply target before row 1 is liked; the reply must still
        // go to 103.
        row(list, 2).findViewById(R.id.img_common_news_ddetail).performClick();
        row(list, 1).findViewById(R.id.tv_common_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits on the server's like row instead of the label, so the like has
                // finished before the reply is sent.
                return rowsOf("comment_likes", "comment_id", "102", "1").size() == 1;
            }
        });
        send("好的");
        waitForRows(4);
        assertEquals("103", Store.str(Store.find(table("comments"), "comment_content", "好的"), "comment_pid"));
    }

    @Test
    public void avatarOpensTheCommenterAndStillReportsTheFlag() throws Exception {
        start();
        // The avatar opens the commenter's page and also finishes this screen with RESULT_OK, so
        // the caller still receives a result.
        row(list, 2).findViewById(R.id.img_commentators).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
        assertEquals("comment", next.getStringExtra("fromPage"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
