/*
 * Drives the dietitian tab of RecipeListActivity2 through the DietScreens helpers, against the
 * stub server's diet data. The first test switches tabs and checks the pager and the tab enabling.
 * It reads the first card's labels, then taps a card and checks that DietitianPersonActivity
 * starts with that dietitian's id. The second test adds rows to the store, pulls up for the next
 * page and down to refresh, and checks the row count after each step.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DietScreens;
import com.norrator.ebabydemo.activity.DietitianPersonActivity;
import com.norrator.ebabydemo.activity.RecipeListActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Dietitians tab of RecipeListActivity2. */
@RunWith(RobolectricTestRunner.class)
public class DietitianFragmentTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void dietitianTabListsCardsAndOpensTheTappedProfile() throws Exception {
        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        View tab = screen.findViewById(R.id.tv_dietitian);
        tab.performClick();
        // The dietitians page is pager index 1; the selected tab is disabled and the other tab
        // enabled, so the enabled state marks the selection.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(tab.isEnabled());
        assertTrue(screen.findViewById(R.id.tv_recipes).isEnabled());

        RecyclerView list = screen.findViewById(R.id.recycleview_collectiin);
        // Three dietitians are in the store as seeded.
        DietScreens.waitForRows(list, 3);
        View first = DietScreens.row(list, 0);
        assertEquals("陈营养师", DietScreens.text(first, R.id.tv_name));
        assertEquals("国家二级营养师", DietScreens.text(first, R.id.tv_label1));
        assertEquals("金牌讲师", DietScreens.text(first, R.id.tv_label3));

        // Row 1 is dietitian d2, whose id is passed on as the id extra.
        DietScreens.row(list, 1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d2", next.getStringExtra("id"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // Ten rows added to the three seeded ones make 13 in all; since only 10 rows are expected
        // at first, the other 3 must arrive through load more.
        for (int i = 0; i < 10; i++) {
            JsonObject dietitian = new JsonObject();
            dietitian.addProperty("id", "x" + i);
            dietitian.addProperty("name", "营养师" + i);
            dietitian.addProperty("head_img", "uploads/diet/d3.png");
            dietitian.add("honor", new JsonArray());
            StubServer.store().table("diet", "dietitians").add(dietitian);
        }
        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        screen.findViewById(R.id.tv_dietitian).performClick();
        RecyclerView list = screen.findViewById(R.id.recycleview_collectiin);
        View refresh = screen.findViewById(R.id.refresh_view_news);
        DietScreens.waitForRows(list, 10);
        // Lets the indicator from the previous load close before the next pull starts.
        DietScreens.afterIndicatorCloses();

        // A negative distance pulls up, and the list grows from 10 to 13 rows, so the second page
        // holds the 3 remaining rows.
        DietScreens.pull(refresh, -800);
        DietScreens.waitForRows(list, 13);
        // Row 12 is the last of the 13 rows: the seeded rows come first, then x0 to x9, so it is
        // 营养师9 and the pages follow store order.
        assertEquals("营养师9", DietScreens.text(DietScreens.row(list, 12), R.id.tv_name));
        DietScreens.afterIndicatorCloses();

        // A positive pull refreshes, and the list drops back to the first 10 rows starting from
        // the seeded 陈营养师, with the empty view hidden.
        DietScreens.pull(refresh, 800);
        DietScreens.waitForRows(list, 10);
        assertEquals("陈营养师", DietScreens.text(DietScreens.row(list, 0), R.id.tv_name));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_view).getVisibility());
    }
}
