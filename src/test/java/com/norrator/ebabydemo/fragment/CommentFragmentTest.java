/*
 * Exercises the comments page inside DynamicDetailActivity against the stub server's feed data.
 * open() starts the screen for dynamic d1 and waits for its two comments, and row() forces a
 * layout so that view holders exist. own() and send() type into the activity's comment box, which
 * is found by a tree walk that skips the pager because the page holds views with the same ids. The
 * tests check reply targets as they are stored and shown, and the avatar tap.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DynamicDetailActivity;
import com.norrator.ebabydemo.activity.PersonalHomePageActivity;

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

/** The comments page of a dynamic (page 0 of DynamicDetailActivity): list, reply target, commenter. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    /**
     * Set by open(); waitForRows and row() read both fields, so open() must run first in each
     * test.
     */
    private DynamicDetailActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens dynamic d1 as the feed does and waits for its comments (newest first: c2, c1). */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("dynamicId", "d1");
        screen = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.comment_recycle);
        waitForRows(2);
    }

    /**
     * Polls until the adapter holds exactly n rows; a count that goes past n never matches, so the
     * wait cannot pass on too many rows.
     */
    private void waitForRows(final int n) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == n;
            }
        });
    }

    private View row(int position) {
        // Measures and lays out the list at a fixed 1080 by 5000 pixels so that the RecyclerView
        // binds holders for its rows; without a layout pass findViewHolderForAdapterPosition
        // returns null and the call below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The screen's own comment box (the comments page holds views with the same ids). */
    private View own(int id) {
        // Starts from the decor view so the whole window is searched, and passes the pager as the
        // subtree to leave out.
        return outside(screen.getWindow().getDecorView(), id, screen.findViewById(R.id.id_stickynavlayout_viewpager));
    }

    /**
     * A depth-first search that returns the first view with the id in child order. The skip view
     * and everything under it are never visited, and null is returned when nothing outside the
     * skipped subtree matches.
     */
    private static View outside(View root, int id, View skip) {
        if (root == skip) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outside(((ViewGroup) root).getChildAt(i), id, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly and clicks the send view, so no key events or focus changes are
     * involved.
     */
    private void send(String words) {
        ((EditText) own(R.id.edit_input_comment)).setText(words);
        own(R.id.tv_send_comment).performClick();
    }

    /**
     * Finds the stored comment with exactly this text in the feed comments table and returns its
     * reply_to, so the test checks what reached the server rather than only what is shown.
     */
    private static String replyToOf(String content) {
        JsonArray comments = StubServer.store().table("feed", "comments");
        return Store.str(Store.find(comments, "comment_content", content), "reply_to");
    }

    @Test
    public void tappedCommentIsAnsweredOnceThenCommentsArePlain() throws Exception {
        open();
        // Comments are shown newest first: row 0 is the reply c2, shown with its reply prefix, and
        // row 1 is the plain comment c1.
        assertEquals("王妈妈", text(row(0), R.id.tv_dynamic_name));
        assertEquals("回复 李爸爸: 谢谢！", text(row(0), R.id.tv_dynamic_text_content));
        assertEquals("好可爱！", text(row(1), R.id.tv_dynamic_text_content));

        // Tapping c1 opens the input box and makes the next comment a reply to it.
        row(1).performClick();
        assertEquals(View.VISIBLE, own(R.id.ll_input_comment).getVisibility());
        send("同意");
        waitForRows(3);
        // The new comment is stored with reply_to c1, and as the newest comment it moves to row 0.
        assertEquals("c1", replyToOf("同意"));
        assertEquals("回复 李爸爸: 同意", text(row(0), R.id.tv_dynamic_text_content));

        // This view resets the reply target, so the second comment is stored with an empty
        // reply_to and shown without a prefix; the tapped comment is answered only once.
        screen.findViewById(R.id.tv_hair_comment).performClick();
        send("再来一张");
        waitForRows(4);
        assertEquals("", replyToOf("再来一张"));
        assertEquals("再来一张", text(row(0), R.id.tv_dynamic_text_content));
    }

    @Test
    public void commenterAvatarOpensTheirPage() throws Exception {
        open();
        row(1).findViewById(R.id.img_dynamic_head).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        // Both the user id and the user type of c1's commenter are expected to be 2, and fromPage
        // names the screen that opened the page.
        assertEquals("2", next.getStringExtra("userId"));
        assertEquals("2", next.getStringExtra("userType"));
        assertEquals("dynamicDetail", next.getStringExtra("fromPage"));
        // Opening the commenter's page also finishes the detail screen.
        assertTrue(screen.isFinishing());
    }
}
