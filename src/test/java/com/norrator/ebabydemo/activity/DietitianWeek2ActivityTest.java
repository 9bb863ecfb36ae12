/*
 * Checks the cookbook week screen. Each test signs parent 1 in, opens the week with a cookbook id
 * and name, and waits for five list rows before tapping anything. The first test follows a week
 * card's taps to the recipe and analysis screens, using the intents the shadow activity records,
 * and then casts a first vote. The second test seeds an earlier vote, so the vote button asks for
 * confirmation in a dialog before it moves that vote. Votes are checked in the server's diet
 * cookbookVotes table, filtered to user_id "1".
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** A cookbook's week, opened from the dietitian's cookbook grid with the extras "id" and "name". */
@RunWith(RobolectricTestRunner.class)
public class DietitianWeek2ActivityTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static DietitianWeek2Activity open(String id, String name) throws Exception {
        Intent intent = DietScreens.intent(DietitianWeek2Activity.class).putExtra("id", id).putExtra("name", name);
        DietitianWeek2Activity screen = DietScreens.start(DietitianWeek2Activity.class, intent);
        // Waiting for five adapter rows makes sure row 0 can be found once the list is laid out;
        // without the wait, row() would throw because no holder exists yet.
        DietScreens.waitForRows((RecyclerView) screen.findViewById(R.id.recyclerview), 5);
        return screen;
    }

    private static List<JsonObject> votesOfParent1() {
        // The table is read again on each call, so counts taken after a vote see the server's
        // current rows for parent 1.
        return Store.where(StubServer.store().table("diet", "cookbookVotes"), "user_id", "1");
    }

    @Test
    public void weekCardsOpenDishesAndAnalysisAndAFirstVoteCounts() throws Exception {
        final DietitianWeek2Activity screen = open("c2", "秋季润燥食谱");
        assertEquals("秋季润燥食谱", DietScreens.text(screen.getWindow().getDecorView(), R.id.tv_custom_title));
        // Monday of c2: night m2 only
        View monday = DietScreens.row((RecyclerView) screen.findViewById(R.id.recyclerview), 0);
        monday.findViewById(R.id.iv_night_one).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // what the second tap starts.
        Intent dish = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianRecipeActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("m2", dish.getStringExtra("id"));
        monday.findViewById(R.id.iv_night_two).performClick();
        // This Monday has a single night dish, so tapping the second night slot starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        monday.findViewById(R.id.tv_dietitian_any).performClick();
        // The analysis tap passes the cookbook's HTML as "content"; only a substring is checked
        // because the extra still carries markup.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("content").contains("秋季干燥"));

        // A first vote needs no confirmation: once the server answers, the button's text becomes
        // the success message and a toast shows it.
        screen.findViewById(R.id.tv_vote).performClick();
        DietScreens.waitForText(screen.getWindow().getDecorView(), R.id.tv_vote, "投票成功");
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // Exactly one vote row exists for parent 1, and it points at c2.
        assertEquals(1, votesOfParent1().size());
        assertEquals("c2", Store.str(votesOfParent1().get(0), "cookbook_id"));
    }

    @Test
    public void secondVoteAsksAgainAndMovesTheVote() throws Exception {
        // A vote for c3 seeded before the screen opens makes the next vote a second one.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("user_id", "1");
        earlier.addProperty("cookbook_id", "c3");
        StubServer.store().table("diet", "cookbookVotes").add(earlier);
        DietitianWeek2Activity screen = open("c1", "春季健脑食谱");

        screen.findViewById(R.id.tv_vote).performClick();
        // Polls until the latest shown dialog has the tv_dia_vote button; that view tells the
        // confirmation apart from any other dialog.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_dia_vote) != null;
            }
        });
        Dialog again = ShadowDialog.getLatestDialog();
        // Until the dialog is confirmed, the old vote still points at c3.
        assertEquals("c3", Store.str(votesOfParent1().get(0), "cookbook_id"));

        again.findViewById(R.id.tv_dia_vote).performClick();
        DietScreens.waitForText(screen.getWindow().getDecorView(), R.id.tv_vote, "投票成功");
        // Confirming closes the dialog and replaces the vote rather than adding a row: one row,
        // now pointing at c1.
        assertEquals(false, again.isShowing());
        assertEquals(1, votesOfParent1().size());
        assertEquals("c1", Store.str(votesOfParent1().get(0), "cookbook_id"));
    }
}
