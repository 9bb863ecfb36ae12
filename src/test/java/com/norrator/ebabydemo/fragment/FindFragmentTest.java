/*
 * Checks the pager in the main screen's feed tab. After opening MainWholeActivity and choosing the
 * dynamic tab, it compares the colours of the two tab titles before and after moving the pager to
 * page 1. It then taps the shop row on the shops page and builds the started ShopDetailActivity to
 * count its rows.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The feed tab's pager (FindFragment): dynamics and shops pages, the tab highlight, a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void tabHighlightFollowsThePageAndShopOpensItsDetail() throws Exception {
        MainWholeActivity main = MainTestSupport.openMain();
        main.findViewById(R.id.tv_tab_dynamic).performClick();
        // Runs the pending main-thread work so that the tab switch and its first highlight take
        // effect before the colours are read.
        ShadowLooper.idleMainLooper();
        TextView dynamics = main.findViewById(R.id.rc_find);
        TextView shops = main.findViewById(R.id.tv_shops);
        // The colours are read from resources, so the checks follow whatever textColor_5 and
        // textColor_1 hold.
        int selected = ContextCompat.getColor(main, R.color.textColor_5);
        int plain = ContextCompat.getColor(main, R.color.textColor_1);
        assertEquals(selected, dynamics.getCurrentTextColor());
        assertEquals(plain, shops.getCurrentTextColor());

        ((ViewPager) main.findViewById(R.id.viewpager_find)).setCurrentItem(1);
        // The page change reaches the title colours only after the queued looper work has run.
        ShadowLooper.idleMainLooper();
        assertEquals(plain, dynamics.getCurrentTextColor());
        assertEquals(selected, shops.getCurrentTextColor());

        // Taps the row that holds this text on the shops page.
        MainTestSupport.tapRow((RecyclerView) main.findViewById(R.id.recycleview_shops), "店铺");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Replays the captured intent into a real activity so that its list can be checked; 3 rows
        // are expected for this shop.
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        assertEquals(3, ((RecyclerView) shop.findViewById(R.id.recycleview_shop_detail)).getAdapter().getItemCount());
    }
}
