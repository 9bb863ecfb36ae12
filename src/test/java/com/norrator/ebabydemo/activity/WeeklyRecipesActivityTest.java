/*
 * Opens weekly recipes signed in and without extras, as MyFragment opens it. The test counts
 * recipes/index requests to know when each day's load has gone out. A picked weekday must fill the
 * RecyclerView with three meal rows and hide the empty text. Day 6 must empty the list and show
 * the empty text.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Weekly recipes, opened from MyFragment without extras. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyRecipesActivityTest {

    @Before
    public void setUp() throws Exception {
        // Signs in and starts the stub server that tearDown stops.
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void pickedDayShowsItsThreeMealsAndAWeekendShowsNone() throws Exception {
        final WeeklyRecipesActivity screen = DietScreens.start(WeeklyRecipesActivity.class,
                DietScreens.intent(WeeklyRecipesActivity.class));
        // The first request is the screen's own load on opening.
        DietScreens.waitForRequests("recipes/index", 1);
        GridView week = screen.findViewById(R.id.gv_week_days);
        RecyclerView meals = screen.findViewById(R.id.recycleview_reciper);

        // the week row starts on Monday
        week.performItemClick(null, 0, 0);
        // Each day picked sends one more recipes/index request, so the count reaches 2 here.
        DietScreens.waitForRequests("recipes/index", 2);
        // Monday has breakfast, lunch and dinner on the stub, one row each.
        DietScreens.waitForRows(meals, 3);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_food).getVisibility());
        View breakfast = DietScreens.row(meals, 0);
        assertEquals("南瓜小米粥", DietScreens.text(breakfast, R.id.edtv_food_name));
        assertEquals("牛奶", DietScreens.text(breakfast, R.id.tv_food_name_plus));
        assertEquals("午餐", DietScreens.text(DietScreens.row(meals, 1), R.id.foode_type));
        assertEquals("番茄牛肉面", DietScreens.text(DietScreens.row(meals, 1), R.id.edtv_food_name));
        assertEquals("清蒸鲈鱼", DietScreens.text(DietScreens.row(meals, 2), R.id.edtv_food_name));

        // With Monday at position 0, position 6 is Sunday.
        week.performItemClick(null, 6, 6);
        // The wait is on the empty view itself, since the stub has no meals for that day.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_empty_food).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, meals.getAdapter().getItemCount());
    }
}
