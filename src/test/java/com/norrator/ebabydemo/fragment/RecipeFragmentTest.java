/*
 * Exercises the recipes page hosted in RecipeListActivity2 when it is opened with no extras,
 * against a stub diet server. The school's recommend flag on the server picks between two layouts:
 * the dietitian's weekly cookbook cards, or a dated list of the school's meals with a calendar
 * popup. Calendar tests reach the popup through PopupHelper's static window, wait on counts of
 * requests to recipes/detail and recipes/monthRecipes to know when loads have gone out, and read
 * month marks from cell text colours. Because the popup and server data are shared, setUp clears
 * the popup and tearDown stops the stub server.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DietScreens;
import com.norrator.ebabydemo.activity.DietitianAnalyseActivity;
import com.norrator.ebabydemo.activity.DietitianPersonActivity;
import com.norrator.ebabydemo.activity.DietitianRecipeActivity;
import com.norrator.ebabydemo.activity.RecipeListActivity2;
import com.norrator.ebabydemo.utils.PopupHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Recipes tab of RecipeListActivity2 (HomeFragment's "食谱" entry, no extras). */
@RunWith(RobolectricTestRunner.class)
public class RecipeFragmentTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
        // A popup left over from an earlier test would otherwise answer the isShowing checks.
        PopupHelper.popupWindow = null;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * The activity may host several fragments; the first RecipeFragment found supplies the page,
     * and a missing one fails the test at once rather than with a later null view.
     */
    private static View recipesPage(RecipeListActivity2 screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecipeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no recipes page");
    }

    /**
     * Sets the flag that decides the layout; the tests pass 2 for the school list, while the first
     * test leaves the server's default in place and gets the dietitian layout.
     */
    private static void schoolRecommends(int isRecommend) {
        StubServer.store().object("diet", "recommend").addProperty("is_recommend", isRecommend);
    }

    @Test
    public void recommendedCookbookShowsWeekCardsThatOpenDishAnalysisAndDietitian() throws Exception {
        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        View page = recipesPage(screen);
        RecyclerView flow = page.findViewById(R.id.convertFlow);
        // Five cards from the recommended cookbook must be bound before anything on them is
        // checked.
        DietScreens.waitForRows(flow, 5);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_school_dietitian).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_school).getVisibility());
        assertEquals("#由陈营养师特别推荐#", DietScreens.text(page, R.id.tv_dietitian_name));

        // Monday's card of cookbook c1: morning m1, m2; noon m3, m4, m5
        View monday = DietScreens.row(flow, 0);
        // The second noon slot holds m4, so tapping it must open the dish screen with that id.
        monday.findViewById(R.id.iv_noon_two).performClick();
        Intent dish = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianRecipeActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("m4", dish.getStringExtra("id"));
        // This card has only two morning dishes, so tapping the third morning slot must start
        // nothing.
        monday.findViewById(R.id.iv_morning_three).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        monday.findViewById(R.id.tv_dietitian_any).performClick();
        Intent analysis = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianAnalyseActivity.class.getName(), analysis.getComponent().getClassName());
        assertTrue(analysis.getStringExtra("content").contains("荤素搭配"));

        // The dietitian link sits on the page, not on a card, and opens the dietitian with id d1.
        page.findViewById(R.id.tv_look_dietitian).performClick();
        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(DietitianPersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("d1", person.getStringExtra("id"));
    }

    @Test
    public void withoutRecommendationTodaysMealsAreListed() throws Exception {
        schoolRecommends(2);
        JsonObject today = new JsonObject();
        // Today's date is written in the yyyy-MM-dd form the stub stores, so the page's default
        // day picks this entry up.
        today.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        today.addProperty("type", 2);
        today.addProperty("remark", "今日特餐");
        // Two comma-separated paths must become two images in the row's grid.
        today.addProperty("path", "uploads/diet/menu3.png,uploads/diet/menu4.png");
        StubServer.store().table("diet", "dailyRecipes").add(today);

        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        View page = recipesPage(screen);
        RecyclerView list = page.findViewById(R.id.recycleview);
        DietScreens.waitForRows(list, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_school).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_school_dietitian).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_data).getVisibility());
        View row = DietScreens.row(list, 0);
        assertEquals("午餐", DietScreens.text(row, R.id.tv_shipu_type));
        assertEquals("今日特餐", DietScreens.text(row, R.id.shipu_info));
        assertEquals(2, ((GridView) row.findViewById(R.id.shipu_img)).getAdapter().getCount());
        // With a row present, the empty view stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rl_empty_view).getVisibility());
    }

    @Test
    public void calendarMarksRecipeDaysAndPickingADayLoadsIt() throws Exception {
        schoolRecommends(2);
        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        final View page = recipesPage(screen);
        // Waiting for the first detail request makes sure the page's initial day load has gone out
        // before the calendar is opened.
        DietScreens.waitForRequests("recipes/detail", 1);

        page.findViewById(R.id.tv_dietitian).performClick();
        assertTrue(PopupHelper.popupWindow.isShowing());
        final GridView days = PopupHelper.popupWindow.getContentView().findViewById(R.id.gv_calendar_days);
        // Sunday-first grid: position 6 is the month's first Saturday, 8 the Monday after it
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked(days, 8);
            }
        });
        assertFalse(marked(days, 6));

        // Picking a day closes the popup, updates the weekday and dotted date labels and sends a
        // second detail request; that Saturday has no recipes, so the page ends on the empty view
        // with no rows.
        days.performItemClick(null, 6, 6);
        assertFalse(PopupHelper.popupWindow != null && PopupHelper.popupWindow.isShowing());
        assertEquals("星期六", DietScreens.text(page, R.id.tv_week));
        assertEquals(dotted(dayOfGrid(6)), DietScreens.text(page, R.id.tv_date));
        DietScreens.waitForRequests("recipes/detail", 2);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rl_empty_view).getVisibility() == View.VISIBLE;
            }
        });
        RecyclerView list = page.findViewById(R.id.recycleview);
        assertEquals(0, list.getAdapter().getItemCount());

        page.findViewById(R.id.tv_dietitian).performClick();
        // Each opening of the popup asks for the month's marks again, hence the second month
        // request.
        DietScreens.waitForRequests("recipes/monthRecipes", 2);
        days.performItemClick(null, 8, 8);
        assertEquals("星期一", DietScreens.text(page, R.id.tv_week));
        // The Monday has four rows, and the empty view is hidden again.
        DietScreens.waitForRows(list, 4);
        assertEquals(View.GONE, page.findViewById(R.id.rl_empty_view).getVisibility());

        // next month: its marks are asked for again
        page.findViewById(R.id.tv_dietitian).performClick();
        DietScreens.waitForRequests("recipes/monthRecipes", 3);
        PopupHelper.popupWindow.getContentView().findViewById(R.id.tv_calendar_next).performClick();
        // Moving to the next month sends a fourth month request, and the same grid positions are
        // checked again in the new grid.
        DietScreens.waitForRequests("recipes/monthRecipes", 4);
        assertTrue(marked(days, 8));
        assertFalse(marked(days, 6));
    }

    @Test
    public void dayPickedBeforeTheMonthMarksArriveGetsBoth() throws Exception {
        schoolRecommends(2);
        RecipeListActivity2 screen = DietScreens.start(RecipeListActivity2.class,
                DietScreens.intent(RecipeListActivity2.class));
        View page = recipesPage(screen);
        DietScreens.waitForRequests("recipes/detail", 1);

        // the Monday after the first Saturday is tapped while the month's marks are still on the way
        page.findViewById(R.id.tv_dietitian).performClick();
        final GridView days = PopupHelper.popupWindow.getContentView().findViewById(R.id.gv_calendar_days);
        days.performItemClick(null, 8, 8);
        DietScreens.waitForRequests("recipes/detail", 2);
        // Both the day's four rows and, later, the marks must arrive, so neither answer may
        // discard the other.
        DietScreens.waitForRows((RecyclerView) page.findViewById(R.id.recycleview), 4);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked(days, 8);
            }
        });
    }

    /** A day with recipes is drawn in the marked colour. */
    private static boolean marked(GridView days, int position) {
        // A fresh cell is built from the adapter with no recycled view, so its colour reflects the
        // adapter's current data rather than whatever was last laid out.
        TextView cell = days.getAdapter().getView(position, null, days).findViewById(R.id.tv_calendar_day);
        return cell.getCurrentTextColor() == days.getResources().getColor(R.color.diet_calendar_marked);
    }

    /** The date in the grid position of the current month (Sunday-first rows). */
    private static Calendar dayOfGrid(int position) {
        // Steps back from the 1st to the Sunday that starts its grid row, then forward by
        // position: DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so in a month starting on
        // Wednesday (4) position 6 gives 1 + 6 - 3 = the 4th, a Saturday, and position 8 gives the
        // 6th, a Monday. A negative offset rolls into the previous month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, position - (c.get(Calendar.DAY_OF_WEEK) - 1));
        return c;
    }

    private static String dotted(Calendar c) {
        // Formats the date the way the page's date label shows it, with dots between year, month
        // and day.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(c.getTime());
    }
}
