/*
 * Robolectric tests of the smart-dietitian membership screen, started through DietScreens without
 * extras after DietScreens.signedIn. The membership row in the stub server's main memberships
 * table decides what shows: the plan list with its pay bar (ll_pay), or the term panel
 * (ll_in_data). With no row, the user is shown as not a member. Paying starts DiePayActivity only
 * after a plan row has been tapped. Back from a plan list opened by renewing returns to the term
 * panel before it finishes the screen.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Smart-dietitian membership, opened from the dietitian profile's banner without extras. */
@RunWith(RobolectricTestRunner.class)
public class IntellDieActivityTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void nonMemberMustPickAPlanBeforePaying() throws Exception {
        IntellDieActivity screen = DietScreens.start(IntellDieActivity.class, DietScreens.intent(IntellDieActivity.class));
        RecyclerView plans = screen.findViewById(R.id.recycler_card);
        // Both plans must be bound before a row can be read or tapped.
        DietScreens.waitForRows(plans, 2);
        DietScreens.waitForText(screen.getWindow().getDecorView(), R.id.tv_open, "您还未开通智慧营养师");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_in_data).getVisibility());
        // The second plan is the year card; tapping it later selects goods diet-g2.
        View year = DietScreens.row(plans, 1);
        assertEquals("智慧营养师年卡", DietScreens.text(year, R.id.tv_peride));
        assertEquals("原价￥299.00", DietScreens.text(year, R.id.tv_price_ago));

        // With no plan selected, open-now only shows a toast and starts nothing.
        screen.findViewById(R.id.tv_open_now).performClick();
        assertEquals("请选择一种会员类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        year.performClick();
        screen.findViewById(R.id.tv_open_now).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        // The goods id is read back with getSerializableExtra, the way it was put on the intent.
        assertEquals("diet-g2", pay.getSerializableExtra("goods_id"));
    }

    @Test
    public void expiredMemberSeesTheTermAndBackLeavesThePlanListFirst() throws Exception {
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("kind", "dietitian");
        // is_member 3 with a start and end date shows the renew label and the out_data badge.
        membership.addProperty("is_member", 3);
        membership.addProperty("start_time", "2024-03-01");
        membership.addProperty("end_time", "2025-03-01");
        StubServer.store().table("main", "memberships").add(membership);
        IntellDieActivity screen = DietScreens.start(IntellDieActivity.class, DietScreens.intent(IntellDieActivity.class));
        View root = screen.getWindow().getDecorView();
        DietScreens.waitForText(root, R.id.tv_open, "您已开通智慧营养师");
        assertEquals("立即续费", DietScreens.text(root, R.id.tv_vip_state));
        // The term is the row's start and end times joined by " 至 ".
        assertEquals("2024-03-01 至 2025-03-01", DietScreens.text(root, R.id.tv_data));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_in_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(R.drawable.out_data,
                shadowOf(screen.findViewById(R.id.iv_type_data).getBackground()).getCreatedFromResId());

        // Renewing shows the plan list on top of the term panel.
        screen.findViewById(R.id.tv_vip_state).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
        // The first back leaves the plan list for the term panel, and only the second one finishes
        // the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_in_data).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
