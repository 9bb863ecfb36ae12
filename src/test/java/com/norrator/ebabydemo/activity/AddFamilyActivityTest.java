/*
 * Tests adding a family member: open starts AddFamilyActivity with an optional roleList extra,
 * pickRole taps a row in the role popup that PopupHelper holds statically, and fillAndSave enters
 * a name and phone and taps save. Results are read from the server's account/members table, which
 * starts with two seeded members. setUp clears the static popup, so the popup read here belongs to
 * the current screen.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.PopupHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Adding a family member (AddFamilyActivity), as the family screens start it. */
@RunWith(RobolectricTestRunner.class)
public class AddFamilyActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    /** Started with the taken roles, as FamilyMemberActivity passes them (none: no extra). */
    private static AddFamilyActivity open(String... taken) {
        Intent intent = new Intent();
        // With no roles passed, the extra is left out entirely, as when the family list has not
        // loaded.
        if (taken.length > 0) {
            intent.putExtra("roleList", new ArrayList<>(Arrays.asList(taken)));
        }
        return Robolectric.buildActivity(AddFamilyActivity.class, intent).setup().get();
    }

    /** Opens the role popup and taps the role row (0 mom ... 6 other). */
    private static void pickRole(AddFamilyActivity add, int position) {
        add.findViewById(R.id.tv_choose_role).performClick();
        // The popup's content is reached through the static field, so it must be the popup this
        // screen just opened.
        RecyclerView roles = PopupHelper.popupWindow.getContentView().findViewById(R.id.recycleview_role);
        AccountTestSupport.row(roles, position).performClick();
    }

    private static void fillAndSave(AddFamilyActivity add, String name, String phone) {
        ((EditText) add.findViewById(R.id.edit_family_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_phone_add_fanily)).setText(phone);
        add.findViewById(R.id.tv_save_family_info).performClick();
    }

    @Test
    public void addsMemberWithFreeRole() throws Exception {
        // Roles "1" and "2" are taken. Position 2 shows 爷爷 and is stored as member_type 3, one
        // more than the position, as with position 0 (mom) and role "1".
        AddFamilyActivity add = open("1", "2");
        pickRole(add, 2);
        assertEquals("爷爷", AccountTestSupport.text(add.getWindow().getDecorView(), R.id.tv_choose_role));
        fillAndSave(add, "王爷爷", "13800000033");
        AccountTestSupport.waitUntilFinishing(add);

        // Two seeded rows plus the new one give 3, and the new row is appended at index 2.
        assertEquals(3, StubServer.store().table("account", "members").size());
        JsonObject added = StubServer.store().table("account", "members").get(2).getAsJsonObject();
        assertEquals(3, added.get("member_type").getAsInt());
        assertEquals("王爷爷", added.get("member_name").getAsString());
        assertEquals("13800000033", added.get("member_phone").getAsString());
    }

    @Test
    public void takenRoleCannotBeAddedAgain() throws Exception {
        AddFamilyActivity add = open("1", "2");
        // Mom's role "1" is taken, so the label stays empty and the popup stays open.
        pickRole(add, 0);
        assertEquals("", AccountTestSupport.text(add.getWindow().getDecorView(), R.id.tv_choose_role));
        assertTrue(PopupHelper.popupWindow.isShowing());
        // The first screen is finished before a second one is opened.
        add.finish();

        // Opened before the family list had loaded: no taken roles known, the server refuses.
        add = open();
        // Without a roleList the app accepts mom, so the refusal shown below comes from the
        // server.
        pickRole(add, 0);
        assertEquals("妈妈", AccountTestSupport.text(add.getWindow().getDecorView(), R.id.tv_choose_role));
        fillAndSave(add, "王妈妈", "13800000099");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该身份已添加".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The screen stays open and the table keeps its two seeded rows, so nothing was stored.
        assertFalse(add.isFinishing());
        assertEquals(2, StubServer.store().table("account", "members").size());
    }
}
