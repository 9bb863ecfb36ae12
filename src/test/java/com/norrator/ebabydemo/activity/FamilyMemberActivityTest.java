/*
 * Robolectric tests for the family-member screen, all run through AccountTestSupport. Members come
 * from the stub server and fill an upper grid of two and a lower grid for the rest. The tests
 * check where each member lands and which screen the add button and the title's right button
 * start. The second test adds a member straight into the server store, then cycles the activity so
 * it loads the list again.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.StubServer;

/** Family members (FamilyMemberActivity): the two grids, add and manage. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    @Test
    public void showsMembersAndOpensAddWithTakenRoles() throws Exception {
        FamilyMemberActivity family = Robolectric.buildActivity(FamilyMemberActivity.class).setup().get();
        RecyclerView top = family.findViewById(R.id.recycle_family_two);
        // The rows are bound after the server replies, so the test waits for two of them before it
        // reads any row.
        AccountTestSupport.waitForRows(top, 2);
        assertEquals("妈妈", AccountTestSupport.text(AccountTestSupport.row(top, 0), R.id.tv_family_two_item_role));
        assertEquals("爸爸", AccountTestSupport.text(AccountTestSupport.row(top, 1), R.id.tv_family_two_item_role));
        // The upper grid takes the first two members, so with only two the lower grid is empty.
        assertEquals(0, ((RecyclerView) family.findViewById(R.id.recycle_family)).getAdapter().getItemCount());

        family.findViewById(R.id.tv_add_family).performClick();
        Intent add = shadowOf(family).getNextStartedActivity();
        assertEquals(AddFamilyActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the member types already in use, as strings, in grid order.
        assertEquals(Arrays.asList("1", "2"), add.getSerializableExtra("roleList"));

        family.findViewById(R.id.tv_title_right).performClick();
        assertEquals(MemberManagementActivity.class.getName(),
                shadowOf(family).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onReturnAThirdMemberGoesToTheLowerGrid() throws Exception {
        ActivityController<FamilyMemberActivity> controller =
                Robolectric.buildActivity(FamilyMemberActivity.class).setup();
        RecyclerView top = controller.get().findViewById(R.id.recycle_family_two);
        RecyclerView lower = controller.get().findViewById(R.id.recycle_family);
        AccountTestSupport.waitForRows(top, 2);

        JsonObject grandpa = new JsonObject(); // added meanwhile on AddFamilyActivity
        grandpa.addProperty("id", "m3");
        grandpa.addProperty("user_id", "1");
        grandpa.addProperty("member_type", 3);
        grandpa.addProperty("member_name", "王爷爷");
        grandpa.addProperty("member_phone", "13800000033");
        // The row goes straight into the store's account/members table, so the screen only sees it
        // if it loads the members again.
        StubServer.store().table("account", "members").add(grandpa);
        // This full pause, stop, restart, start and resume cycle is what makes the new member show
        // up. The waits below depend on that reload.
        controller.pause().stop().restart().start().resume();

        AccountTestSupport.waitForRows(lower, 1);
        // The upper grid still holds exactly two rows, so member type 3 can only appear in the
        // lower grid, shown as 爷爷.
        assertEquals(2, top.getAdapter().getItemCount());
        assertEquals("爷爷", AccountTestSupport.text(AccountTestSupport.row(lower, 0), R.id.tv_family_two_item_role));
    }
}
