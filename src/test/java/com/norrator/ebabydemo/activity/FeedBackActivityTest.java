/*
 * Robolectric tests for the feedback form. One test types text and an email, submits, and reads
 * back the row the stub server stored. The other attaches pictures through the picker to check the
 * four-picture limit, then submits them. setUp builds the activity and keeps its picture grid,
 * whose last cell is the add cell while there is room. The picture files live in a TemporaryFolder
 * that JUnit removes after each test.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.StubServer;

/** Feedback form (FeedBackActivity, opened from the "my" tab). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedBackActivity feedback;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        grid = (GridView) feedback.findViewById(R.id.gridview_feed_back);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    /**
     * Submits, waits for the screen to finish, then requires exactly one stored feedback row and
     * returns it. Calling it twice in one test would fail the size check.
     */
    private JsonObject submitAndGetRow(String text) throws Exception {
        ((EditText) feedback.findViewById(R.id.edit_feed_back_info)).setText(text);
        feedback.findViewById(R.id.btn_submit_advice).performClick();
        AccountTestSupport.waitUntilFinishing(feedback);
        assertEquals(1, StubServer.store().table("account", "feedback").size());
        return StubServer.store().table("account", "feedback").get(0).getAsJsonObject();
    }

    private void tapCell(int position) {
        // A fresh cell view is built for the position, and the position is passed as both the
        // position and the row id of the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the add cell and answers the picker with n pictures; returns the limit it was given. */
    private int attach(int n) throws Exception {
        // While it is shown, the add cell is the last one, so tapping count - 1 opens the picker.
        tapCell(grid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // System.nanoTime keeps each generated file name distinct across calls, so a second
            // attach doesn't overwrite the first one's files.
            picked.add(AccountTestSupport.picture(folder.getRoot(), "shot" + System.nanoTime() + ".png"));
        }
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        AppTestSupport.idleFor(0); // the compressed copies arrive on the main looper
        // The -1 default shows a picker intent that carried no limit extra.
        return picker.intent.getIntExtra("max_select_count", -1);
    }

    @Test
    public void submitSendsTheFeedback() throws Exception {
        ((EditText) feedback.findViewById(R.id.edit_eamil)).setText("mama@example.com");
        JsonObject row = submitAndGetRow("希望增加夜间模式");
        assertEquals("希望增加夜间模式", row.get("text").getAsString());
        assertEquals("mama@example.com", row.get("email").getAsString());
        // The stored user_id is that of the user signed in by AccountTestSupport.
        assertEquals("1", row.get("user_id").getAsString());
    }

    @Test
    public void atMostFourPicturesAreAttached() throws Exception {
        // Worked limit: the first picker may take 4 pictures. After 3 are attached the grid counts
        // 3 plus the add cell, and the next picker may take only 1. Once 4 are attached the add
        // cell is dropped, so the count stays 4.
        assertEquals(4, attach(3));
        assertEquals(4, grid.getAdapter().getCount()); // 3 pictures and the add cell
        assertEquals(1, attach(1));
        assertEquals(4, grid.getAdapter().getCount()); // the add cell is gone
        // Cell 3 is now a picture, not the add cell, so tapping it must start no picker.
        tapCell(3);
        assertNull(shadowOf(feedback).getNextStartedActivityForResult());

        JsonObject row = submitAndGetRow("照片里是问题页面");
        // All four attached pictures are sent in the stored row's files array.
        assertEquals(4, row.getAsJsonArray("files").size());
    }
}
