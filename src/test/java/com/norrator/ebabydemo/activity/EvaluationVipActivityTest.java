/*
 * Checks the evaluation membership screen for a parent whose membership is seeded into the main
 * memberships table before the screen opens. A member first sees the term panel. The open button
 * then swaps to the plan list; once a plan row is chosen, the same button starts the pay screen
 * with that plan's goods id. Back from the plans returns to the term panel instead of finishing.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Evaluation membership, opened from HomeFragment2/3 without extras (MyFragment's "bean" is not read). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationVipActivityTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void memberRenewsThroughThePlanListAndBackReturnsToTheTerm() throws Exception {
        // Seeding is_member 1 with kind "evaluation" makes the screen open on the term panel
        // rather than the plans.
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", "1");
        membership.addProperty("kind", "evaluation");
        membership.addProperty("is_member", 1);
        membership.addProperty("end_time", "2027-06-30");
        StubServer.store().table("main", "memberships").add(membership);

        EvaluationVipActivity screen = DietScreens.start(EvaluationVipActivity.class,
                DietScreens.intent(EvaluationVipActivity.class));
        View root = screen.getWindow().getDecorView();
        RecyclerView plans = screen.findViewById(R.id.recycler_card);
        // Both the plan rows and the member text come from server replies, so each is waited for.
        DietScreens.waitForRows(plans, 2);
        DietScreens.waitForText(root, R.id.tv_open, "您已开通数据评测会员");
        assertEquals("王妈妈", DietScreens.text(root, R.id.tv_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_in_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());

        // from the term panel the button first shows the plans
        screen.findViewById(R.id.tv_open_now).performClick();
        // With no plan chosen, the button only reveals the plans and prompts; no activity starts.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
        assertEquals("请选择一种会员类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Choosing plan row 0 lets the next tap start payment; goods_id is read as a Serializable
        // extra.
        DietScreens.row(plans, 0).performClick();
        screen.findViewById(R.id.tv_open_now).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("eval-g1", pay.getSerializableExtra("goods_id"));

        // Back is consumed while the plans show: the screen stays open and returns to the term
        // panel.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_in_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());
    }
}
