/*
 * Robolectric tests for the member-management screen, run against the stub server. setUp signs in
 * through AccountTestSupport, builds MemberManagementActivity and waits until its list shows two
 * rows, so every test starts from the same loaded state. Each test then acts on the list and
 * checks the shown rows, the server's stored members or the next activity the screen started.
 * tearDown resets the account support before it stops the stub server.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.ItemSelectListener;
import com.norrator.ebabydemo.views.DeleteRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.StubServer;

/** Member management (MemberManagementActivity): list, swipe to delete, tap to call. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagementActivityTest {

    private MemberManagementActivity members;
    private DeleteRecyclerView list;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        // setup() runs the activity through create, start and resume, so the member request is
        // already sent when waitForRows starts polling.
        members = Robolectric.buildActivity(MemberManagementActivity.class).setup().get();
        list = members.findViewById(R.id.recycle_meeting);
        AccountTestSupport.waitForRows(list, 2);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    /** The row listener the list reports taps and swipes to. */
    private ItemSelectListener rowListener() throws Exception {
        // Reads DeleteRecyclerView's private field by reflection so the delete path can be driven
        // without a real swipe gesture. The lookup depends on the field keeping the exact name
        // "listener".
        Field f = DeleteRecyclerView.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (ItemSelectListener) f.get(list);
    }

    /**
     * The two seeded members appear in server order, and the add screen is told which roles are
     * already taken.
     */
    @Test
    public void listsMembersAndOpensAddWithTheirRoles() {
        View mom = AccountTestSupport.row(list, 0);
        assertEquals("妈妈", AccountTestSupport.text(mom, R.id.tv_family_type));
        assertEquals("13800000001", AccountTestSupport.text(mom, R.id.tv_phone_num));
        View dad = AccountTestSupport.row(list, 1);
        assertEquals("爸爸", AccountTestSupport.text(dad, R.id.tv_family_type));
        assertEquals("13800000011", AccountTestSupport.text(dad, R.id.tv_phone_num));

        members.findViewById(R.id.tv_title_right).performClick();
        Intent add = shadowOf(members).getNextStartedActivity();
        assertEquals(AddFamilyActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the role codes of the listed members as strings; the delete test
        // shows the mother's stored member_type is 1.
        assertEquals(Arrays.asList("1", "2"), add.getSerializableExtra("roleList"));
    }

    @Test
    public void swipeDeletesMember() throws Exception {
        // Position 1 is the second row (爸爸, 13800000011), so after the delete only the mother's
        // row should remain, both on screen and in the server table.
        rowListener().onPositionSelected(1);
        AccountTestSupport.waitForRows(list, 1);
        assertEquals("妈妈", AccountTestSupport.text(AccountTestSupport.row(list, 0), R.id.tv_family_type));
        // The stub store's account/members table confirms that the delete reached the server, not
        // just the adapter.
        assertEquals(1, StubServer.store().table("account", "members").size());
        assertEquals(1, StubServer.store().table("account", "members").get(0).getAsJsonObject()
                .get("member_type").getAsInt());
    }

    @Test
    public void tapCallsMember() {
        // Grants CALL_PHONE before the tap, because the test expects a direct ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View mom = AccountTestSupport.row(list, 0);
        long t = SystemClock.uptimeMillis();
        // The row's left and top are relative to the list, so x is 10 px inside the first row and
        // y is its vertical middle, both in the list's own coordinates.
        float x = mom.getLeft() + 10;
        float y = mom.getTop() + mom.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart, with no movement in between, so the list
        // treats it as a tap and not as a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent call = shadowOf(members).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getData().toString());
    }
}
