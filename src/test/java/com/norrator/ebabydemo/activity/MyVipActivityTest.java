/*
 * Tests the live VIP screen for a parent who is not yet a member. setUp clears statics, starts the
 * stub server and signs in with a phone and password. The test opens MyVipActivity with the parent
 * info that the "my" tab passes as "vipInfo". It checks the header, then follows the records icon
 * and the open button, confirming that the open button starts LiveVipActivity and closes this
 * screen.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Uses VideoTestSupport both for resetting statics and for the parent info that the screen
 * receives.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVipActivityTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads a TextView's text by id, so the asserts can compare it to plain strings.
     */
    private static String text(MyVipActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nonMemberSeesOpenVipAndReachesPurchaseAndRecords() throws Exception {
        // as the "my" tab opens it: extra "vipInfo" from user/getParentInfo
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVipActivity.class);
        // The extra key "vipInfo" is where the screen reads the parent's membership data.
        intent.putExtra("vipInfo", VideoTestSupport.parentInfo());
        MyVipActivity screen = Robolectric.buildActivity(MyVipActivity.class, intent).setup().get();
        assertEquals("王妈妈", text(screen, R.id.vip_name));
        assertEquals("您还未开通直播VIP", text(screen, R.id.vip_info_type));
        assertEquals("开通VIP", text(screen, R.id.tv_open_or_renewal));

        // Each click records a started intent, and getNextStartedActivity takes them in order. The
        // records intent must be consumed before the open button's intent can be read.
        screen.findViewById(R.id.img_right).performClick();
        assertEquals(TransactionRecordsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.tv_open_or_renewal).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveVipActivity.class.getName(), next.getComponent().getClassName());
        // The parent's membership state, with isMember 2, is passed on unchanged under the same
        // "vipInfo" key.
        assertEquals(2, ((VipInfoResposneEntity.DataBean) next.getSerializableExtra("vipInfo")).getIsMember());
        // The screen finishes itself after handing off to the purchase screen.
        assertTrue(screen.isFinishing());
    }
}
