/*
 * Opens the VIP package screen without extras, as the "my" tab does, and waits until both package
 * cards from the stub server are laid out. In one test the user picks the second card and taps the
 * open button, which must start DiePayActivity with that package's goods id. In the other, tapping
 * the open button without a pick must show a toast and start nothing. Row lookups go through
 * VideoTestSupport and read texts by view id.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipDiscountPackageActivityTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        // The package list is fetched with this account's session, so signing in comes before
        // open().
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opened as the "my" tab opens it (its extra "bean" is never read); waits for the package cards. */
    private static VipDiscountPackageActivity open() throws Exception {
        VipDiscountPackageActivity screen = Robolectric.buildActivity(VipDiscountPackageActivity.class).setup().get();
        final RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recycler_card);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Layout runs inside the poll because cards arrive asynchronously and row views
                // exist only after a layout pass.
                VideoTestSupport.layOut(cards);
                // Ready once both cards are bound: the stub offers exactly two packages.
                return VideoTestSupport.texts(cards, R.id.tv_peride).size() == 2;
            }
        });
        return screen;
    }

    @Test
    public void pickedPackageOpensPayment() throws Exception {
        VipDiscountPackageActivity screen = open();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recycler_card);
        assertEquals(Arrays.asList("季卡", "半年卡"), VideoTestSupport.texts(cards, R.id.tv_peride));
        assertEquals(Arrays.asList("88", "158"), VideoTestSupport.texts(cards, R.id.tv_price_now));

        // The card is found by its period text, not by position.
        VideoTestSupport.row(cards, R.id.tv_peride, "半年卡").performClick();
        screen.findViewById(R.id.tv_open_now).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiePayActivity.class.getName(), pay.getComponent().getClassName());
        // d2 is the stub's id for the second package, the one picked.
        assertEquals("d2", pay.getSerializableExtra("goods_id"));
    }

    @Test
    public void openWithoutPickingAsksForAPackage() throws Exception {
        VipDiscountPackageActivity screen = open();
        // No card was picked, so the screen must refuse to go on.
        screen.findViewById(R.id.tv_open_now).performClick();
        assertEquals("请选择一种会员类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
