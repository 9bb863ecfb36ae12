/*
 * Checks the recipe screen through Robolectric. The test signs parent 1 in, opens the screen with
 * a Bundle that carries a menu id, and runs the main looper until the adapter holds its rows. It
 * then reads the header, ingredient and footer views through DietScreens.row, which scrolls the
 * list and lays it out so that the view holders exist before any text is read.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norrator.ebabydemo.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A dish's recipe, opened from a week card with the bundle extra "id" (menu id). */
@RunWith(RobolectricTestRunner.class)
public class DietitianRecipeActivityTest {

    /**
     * Runs before every test: fresh statics and seed data, so a store changed by one test cannot
     * leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        // Stops the server after each test; the next setUp starts it again.
        StubServer.stop();
    }

    @Test
    public void recipeShowsIngredientsAndNutritionShares() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("id", "m3");
        // putExtras copies the bundle's entries into the intent's extras, so the screen sees "id"
        // as an ordinary string extra.
        Intent intent = DietScreens.intent(DietitianRecipeActivity.class).putExtras(bundle);
        DietitianRecipeActivity screen = DietScreens.start(DietitianRecipeActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // header + 3 ingredients + footer
        DietScreens.waitForRows(list, 5);

        assertEquals("番茄牛肉面", DietScreens.text(DietScreens.row(list, 0), R.id.tv_name));
        View beef = DietScreens.row(list, 1);
        assertEquals("牛肉", DietScreens.text(beef, R.id.tv_name));
        assertEquals("40克", DietScreens.text(beef, R.id.tv_num));
        View footer = DietScreens.row(list, 4);
        assertEquals("补铁补锌，促进生长", DietScreens.text(footer, R.id.tv_result));

        // form: 碳水化合物 40, 蛋白质 12, 脂肪 6 → shares of 58
        LinearLayout pie = footer.findViewById(R.id.ll_expense_piechart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(1, pie.getChildCount());
        // The footer's only child is the chart view. Its series holds fractions of the total, not
        // grams: 12 protein out of 40 + 12 + 6 = 58 gives about 0.2069.
        CategorySeries series = ((GraphicalView) pie.getChildAt(0)).getSeries();
        assertEquals(3, series.getItemCount());
        assertEquals("蛋白质", series.getCategory(1));
        assertEquals(12.0 / 58, series.getValue(1), 1e-9);
        // The three shares must add to 1 within 1e-9: 40/58 + 12/58 + 6/58 = 58/58.
        assertEquals(1.0, series.getValue(0) + series.getValue(1) + series.getValue(2), 1e-9);

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
