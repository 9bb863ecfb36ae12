/*
 * Checks the dynamic detail screen after FeedTestSupport.setUp. Each test opens a dynamic by id,
 * as the interaction lists do, and waits until the author's name is filled in. It then checks the
 * header, the likers strip, liking, comments with mentions, and video playback. Every helper reads
 * the shared screen field. own() picks the detail's comment box rather than the box with the same
 * ids inside the sticky view pager. Results are checked three ways: visible text, intents recorded
 * by the shadow activity, and rows or request counts kept by the server.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** One dynamic (DynamicDetailActivity): header and likers, like, comment, video. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    /**
     * Set by open(); every helper below reads it, so open must run first in each test.
     */
    private DynamicDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** As the interaction lists and the home page start it. */
    private void open(String dynamicId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("dynamicId", dynamicId);
        // setup() takes the activity through create, start and resume, but the server's reply only
        // lands once the main looper runs.
        screen = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        // A non-empty author name shows that the detail reply has been applied; the tests'
        // assertions rely on this wait.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tv_dynamic_name_detail).length() > 0;
            }
        });
    }

    /**
     * Polls the main looper until the view's text equals the expected string; it is used where a
     * server reply updates a counter.
     */
    private void waitForText(final int id, final String text) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(id));
            }
        });
    }

    private String text(int id) {
        // findViewById searches the whole activity and returns the first match, which is why own()
        // exists for ids that appear twice.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen's own comment box (the comments page has one with the same ids). */
    private View own(int id) {
        // Looks up the id in the decor view while passing the pager, whose subtree holds the
        // duplicate ids.
        return FeedTestSupport.outside(screen.getWindow().getDecorView(), id,
                screen.findViewById(R.id.id_stickynavlayout_viewpager));
    }

    private RecyclerView likers() {
        return screen.findViewById(R.id.recycle_snap);
    }

    private String liker(int position) {
        // Reads the name label of the liker row at that position, after FeedTestSupport.row has
        // made it a laid-out view.
        return ((TextView) FeedTestSupport.row(likers(), position).findViewById(R.id.tv_snap_name)).getText().toString();
    }

    @Test
    public void showsTheDynamicAndItsLikers() throws Exception {
        open("d1");
        assertEquals("王妈妈", text(R.id.tv_dynamic_name_detail));
        assertEquals("今天带宝宝去公园玩，天气真好！", text(R.id.tv_dynamic_text_content_detail));
        assertEquals("2", text(R.id.tv_zan_num));
        assertEquals("2", text(R.id.tv_comment_num));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleview_detail)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_video_view).getVisibility());
        assertEquals(2, likers().getAdapter().getItemCount());
        assertEquals("陈老师", liker(0));
        assertEquals("李爸爸", liker(1));

        // Tapping the second liker opens that user's home page. fromPage names the caller, and
        // userId and userType come from that liker.
        FeedTestSupport.row(likers(), 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dynamicDetail", next.getStringExtra("fromPage"));
        assertEquals("2", next.getStringExtra("userId"));
        assertEquals("2", next.getStringExtra("userType"));
    }

    @Test
    public void aLiveMembersLikeAndCommentCarryTheGoldenBadge() throws Exception {
        // 李爸爸's live VIP runs again (the test's own change of the stand-in's membership)
        Store.find(StubServer.store().table("video", "memberships"), "user_id", "2")
                .addProperty("end_time", System.currentTimeMillis() / 1000 + 86400);
        open("d1");
        // end_time is in seconds, set one day (86400 s) past now, so only user 2, the liker at
        // position 1, has a live membership and the golden badge; the other liker keeps the plain
        // VIP drawable.
        assertEquals(R.drawable.img_my_vip, FeedTestSupport.badge(FeedTestSupport.row(likers(), 0), R.id.tv_snap_name));
        assertEquals(R.drawable.my_vip_golden, FeedTestSupport.badge(FeedTestSupport.row(likers(), 1), R.id.tv_snap_name));
        final RecyclerView comments = screen.findViewById(R.id.comment_recycle);
        // The comment list fills separately from the header, so the test waits for both of d1's
        // comments before reading rows.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getItemCount() == 2;
            }
        });
        // newest first: 王妈妈's reply, then 李爸爸's comment
        assertEquals(R.drawable.img_my_vip, FeedTestSupport.badge(FeedTestSupport.row(comments, 0), R.id.tv_dynamic_name));
        // With newest first, position 1 holds user 2's older comment, which carries the golden
        // badge.
        assertEquals(R.drawable.my_vip_golden, FeedTestSupport.badge(FeedTestSupport.row(comments, 1), R.id.tv_dynamic_name));
    }

    @Test
    public void likeAddsTheUserToTheLikers() throws Exception {
        open("d1");
        // Liking adds the signed-in parent: the counter goes from 2 to 3, and the parent appears
        // at position 0, ahead of the earlier likers.
        screen.findViewById(R.id.img_zan_detail).performClick();
        waitForText(R.id.tv_zan_num, "3");
        assertEquals(3, likers().getAdapter().getItemCount());
        assertEquals("王妈妈", liker(0));
    }

    @Test
    public void commentShowsInTheCommentList() throws Exception {
        open("d1");
        final RecyclerView comments = screen.findViewById(R.id.comment_recycle);
        // Waits for the two existing comments so that the later count of 3 shows exactly one added
        // comment.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getItemCount() == 2;
            }
        });
        screen.findViewById(R.id.tv_hair_comment).performClick();
        View input = own(R.id.ll_input_comment);
        assertEquals(View.VISIBLE, input.getVisibility());
        // Sending with an empty box only shows a prompt toast; the request count checked at the
        // end shows it posted nothing.
        own(R.id.tv_send_comment).performClick();
        assertEquals("请输入内容", FeedTestSupport.toast());
        ((EditText) own(R.id.edit_input_comment)).setText("玩得开心");
        own(R.id.tv_send_comment).performClick();
        // A sent comment raises the list from 2 to 3 items, hides the input box and bumps the
        // counter.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("3", text(R.id.tv_comment_num));
        // Exactly one POST arrives: the empty send never reached the server.
        assertEquals(1, AppTestSupport.requests("POST /v2/parent/dynamic/comment"));
    }

    @Test
    public void mentionInACommentIsSent() throws Exception {
        open("d2");
        screen.findViewById(R.id.tv_hair_comment).performClick();
        EditText input = (EditText) own(R.id.edit_input_comment);
        input.setText("看");
        input.setSelection(1);
        // Inserting "@" at the cursor, rather than replacing the text, acts like a keystroke; it
        // starts the address book for a result with request code 200.
        input.getText().insert(1, "@");
        ShadowActivity.IntentForResult contacts = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressBookActivity.class.getName(), contacts.intent.getComponent().getClassName());
        assertEquals(200, contacts.requestCode);
        // Returning a User as "userInfo" makes the screen place the name after the "@"; the
        // trailing space in the name stays in the field.
        shadowOf(screen).receiveResult(contacts.intent, Activity.RESULT_OK,
                new Intent().putExtra("userInfo", new User("3", "张妈妈 ", "2")));
        assertTrue(input.getText().toString().startsWith("看@张妈妈 "));
        own(R.id.tv_send_comment).performClick();
        // Waits until the server holds a comment whose content is the sent text without the
        // trailing space.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.find(StubServer.store().table("feed", "comments"), "comment_content", "看@张妈妈") != null;
            }
        });
        JsonObject sent = Store.find(StubServer.store().table("feed", "comments"), "comment_content", "看@张妈妈");
        assertEquals("d2", Store.str(sent, "dynamic_id"));
        // The mention also travels as JSON naming user 3, not only as text in the content.
        assertTrue(Store.str(sent, "remind_user_json").contains("\"user_id\":\"3\""));
    }

    @Test
    public void videoTapPlaysTheVideo() throws Exception {
        // d3 is a video dynamic: its panel is visible, and a tap starts the player with the
        // upload's relative path as "url".
        open("d3");
        assertEquals("刘老师", text(R.id.tv_dynamic_name_detail));
        View video = screen.findViewById(R.id.rl_video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivirty.class.getName(), next.getComponent().getClassName());
        assertEquals("uploads/video/d3.mp4", next.getStringExtra("url"));
    }
}
