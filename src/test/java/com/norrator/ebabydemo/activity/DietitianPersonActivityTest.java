/*
 * Checks the dietitian profile screens against the stub server. setUp signs a user in, and each
 * test opens a screen with an "id" extra. The test then waits for the header and cookbook grid to
 * fill and, for the person screen, for the membership query to reach the server. After that it
 * asserts header fields, grid taps, the head-picture download and voting. Whether the user may
 * vote depends on a membership row that the member test adds to the server's store before the
 * screen opens.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


import stubserver.Store;
import stubserver.StubServer;

/** A dietitian's profile, opened from the dietitian list with the extra "id". */
@RunWith(RobolectricTestRunner.class)
public class DietitianPersonActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a signed-in user before any screen is opened.
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Waits on three things: three grid rows (header plus two cookbooks), the dietitian's name in
     * the header, and one membership request seen by the server. Only the request is waited for,
     * not its handling, so the member test waits separately for the join bar to hide.
     */
    private static DietitianPersonActivity open(String id) throws Exception {
        Intent intent = DietScreens.intent(DietitianPersonActivity.class).putExtra("id", id);
        DietitianPersonActivity screen = DietScreens.start(DietitianPersonActivity.class, intent);
        // header row + the dietitian's cookbooks
        RecyclerView grid = screen.findViewById(R.id.recycle_publiv_area);
        DietScreens.waitForRows(grid, 3);
        DietScreens.waitForText(screen.getWindow().getDecorView(), R.id.tv_name, "陈营养师");
        DietScreens.waitForRequests("dietitian/getIsMember", 1);
        return screen;
    }

    private static int votesOfParent1() {
        // Counts rows in the stub store's votes table whose user_id is "1", the same id the member
        // test's membership row uses for the signed-in parent.
        return Store.where(StubServer.store().table("diet", "votes"), "user_id", "1").size();
    }

    @Test
    public void headerAndCookbookGridOpenTheTappedWeek() throws Exception {
        DietitianPersonActivity screen = open("d1");
        View root = screen.getWindow().getDecorView();
        // The recipe count of 2 matches the two cookbook rows below the header.
        assertEquals("食谱(2)", DietScreens.text(root, R.id.tv_recipe_num));
        assertEquals("女", DietScreens.text(root, R.id.tv_gender));
        assertEquals("职业:儿童营养师 学历:硕士", DietScreens.text(root, R.id.tv_info));
        // The honour list is expected to hold three entries from the fixture dietitian.
        assertEquals(3, ((ListView) root.findViewById(R.id.list_honor)).getAdapter().getCount());
        assertEquals("未投票", DietScreens.text(root, R.id.tv_vote));

        RecyclerView grid = screen.findViewById(R.id.recycle_publiv_area);
        // Grid position 2 is the second cookbook, because position 0 is the header row.
        View second = DietScreens.row(grid, 2);
        assertEquals("秋季润燥食谱", DietScreens.text(second, R.id.tv_name));
        second.performClick();
        // The tapped cookbook's id and name are passed to the week screen as string extras.
        Intent week = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianWeek2Activity.class.getName(), week.getComponent().getClassName());
        assertEquals("c2", week.getStringExtra("id"));
        assertEquals("秋季润燥食谱", week.getStringExtra("name"));
    }

    @Test
    public void schoolDietitianPageShowsTheChosenDietitian() throws Exception {
        Intent intent = DietScreens.intent(SchoolDietitianPersonActivity.class).putExtra("id", "d1");
        // The school variant takes the same "id" extra but uses its own header and grid views.
        SchoolDietitianPersonActivity screen = DietScreens.start(SchoolDietitianPersonActivity.class, intent);
        DietScreens.waitForText(screen.getWindow().getDecorView(), R.id.tv_header_name, "陈营养师");
        // header row + d1's two cookbooks
        DietScreens.waitForRows((RecyclerView) screen.findViewById(R.id.recyvle_shops), 3);
    }

    @Test
    public void headPictureIsFetchedFromTheServer() throws Exception {
        Glide.tearDown(); // an earlier test's Glide may hold the picture in its caches
        open("d1");

        // Passes only when the picture request reaches the stub server, which the Glide teardown
        // above makes sure happens in this test.
        DietScreens.waitForRequests("/uploads/diet/d1.png", 1);
    }

    @Test
    public void nonMemberIsAskedToJoinInsteadOfVoting() throws Exception {
        DietitianPersonActivity screen = open("d1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_open_vip).getVisibility());

        // A non-member's vote tap is refused on the spot with a toast.
        screen.findViewById(R.id.tv_vote).performClick();
        assertEquals("请开通会员后参与投票", ShadowToast.getTextOfLatestToast());
        // Idling 200 ms gives a vote request time to reach the server had one been sent, so the
        // zero count that follows means something.
        AppTestSupport.idleFor(200);
        assertEquals(0, AppTestSupport.requests("dietitian/voteDietitian"));
        assertEquals("未投票", DietScreens.text(screen.getWindow().getDecorView(), R.id.tv_vote));

        // The join link starts IntellDieActivity.
        screen.findViewById(R.id.tv_open_vip).performClick();
        assertEquals(IntellDieActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberVotesAndTakesTheVoteBack() throws Exception {
        // The membership row marks user "1" as a dietitian-kind member and is added before open(),
        // so the screen's membership query sees it.
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("kind", "dietitian");
        membership.addProperty("is_member", 1);
        StubServer.store().table("main", "memberships").add(membership);
        final DietitianPersonActivity screen = open("d1");
        final View root = screen.getWindow().getDecorView();
        // The hidden join bar shows that the membership answer has been handled, so the vote taps
        // below are taken as a member's.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.rl_open_vip).getVisibility() == View.GONE;
            }
        });

        // The first tap records a vote and the second removes it. The store count goes 1 then 0,
        // and no toast is shown at any point.
        screen.findViewById(R.id.tv_vote).performClick();
        DietScreens.waitForText(root, R.id.tv_vote, "已投票");
        assertEquals(1, votesOfParent1());

        screen.findViewById(R.id.tv_vote).performClick();
        DietScreens.waitForText(root, R.id.tv_vote, "未投票");
        assertEquals(0, votesOfParent1());
        assertNull(ShadowToast.getLatestToast());
    }
}
