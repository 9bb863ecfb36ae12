/*
 * Tests the mood-membership screen for a member whose plan has expired. The MoodVipInfo is parsed
 * from the JSON that MyFragment would have received and passed as the "bean" extra. The test
 * checks the expired text and the pay bar, waits for the two plan rows, and confirms the screen
 * did not fetch member info again. It then checks that opening without a chosen plan only shows a
 * toast, and that after choosing a plan DiePayActivity starts with that plan's goods id.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipInfo;
import com.norrator.ebabydemo.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Mood membership, opened from MyFragment with the taste member info as extra "bean". */
@RunWith(RobolectricTestRunner.class)
public class MoodVipActivityTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void expiredMemberPicksAPlanAndGoesToPayment() throws Exception {
        // what MyFragment got from taste/getMemberInfo
        MoodVipInfo bean = JsonUtils.fromJson2("{\"code\":\"100000\",\"data\":{\"is_member\":3,"
                + "\"parent_name\":\"王妈妈\",\"end_time\":\"2024-01-31\"}}", MoodVipInfo.class);
        // The extra key must be "bean" for the screen to pick up the prepared member info.
        Intent intent = DietScreens.intent(MoodVipActivity.class).putExtra("bean", bean);
        MoodVipActivity screen = DietScreens.start(MoodVipActivity.class, intent);
        View root = screen.getWindow().getDecorView();
        // is_member 3 in the bean leads to the expired-membership wording.
        assertEquals("您的心情会员已过期", DietScreens.text(root, R.id.tv_open));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());

        RecyclerView plans = screen.findViewById(R.id.recycler_card);
        DietScreens.waitForRows(plans, 2);
        // Zero calls to taste/getMemberInfo shows the screen relies on the passed bean and not a
        // fresh request. Only the plan list is loaded.
        assertEquals(0, AppTestSupport.requests("taste/getMemberInfo"));
        // Only the first plan carries the recommend badge. The second keeps its space as
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, DietScreens.row(plans, 0).findViewById(R.id.tv_recommand).getVisibility());
        assertEquals(View.INVISIBLE, DietScreens.row(plans, 1).findViewById(R.id.tv_recommand).getVisibility());

        // Tapping open before any plan is chosen must stop at a toast.
        screen.findViewById(R.id.tv_open_now).performClick();
        assertEquals("请选择一种会员类型", ShadowToast.getTextOfLatestToast());
        // assertNull proves that the unselected click started nothing, so the next started
        // activity seen later comes from the second click.
        assertNull(shadowOf(screen).getNextStartedActivity());
        DietScreens.row(plans, 1).performClick();
        screen.findViewById(R.id.tv_open_now).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        // Row 1 is the second plan, whose goods id is passed to payment as "taste-g2".
        assertEquals("taste-g2", pay.getSerializableExtra("goods_id"));
    }
}
