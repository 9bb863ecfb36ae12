/*
 * Checks the child's evaluation screen: a line chart of today's points and a dial of yesterday's
 * hourly values, both fed by user 1's row in the diet evaluations table. openWithChart waits until
 * the chart has data. tapSlot lays the dial out 1200 px wide and lifts a finger over the centre of
 * one slot. Removing one hour, or the whole row, shows how missing data is reported.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.view.DashboardView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** The child's evaluation, opened from HomeFragment2/3 without extras. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the screen as the app does and waits until today's chart has its data. */
    private static EvaluationActivity openWithChart() throws Exception {
        EvaluationActivity screen = DietScreens.start(EvaluationActivity.class, DietScreens.intent(EvaluationActivity.class));
        final LineChart chart = screen.findViewById(R.id.lineChart_evaluation);
        // The chart's data stays null until the server's reply is applied, so the test polls for
        // it.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });
        return screen;
    }

    /** A finger lifted over the dial's slot (12 slots across its width, 7..18 o'clock). */
    private static void tapSlot(DashboardView2 dial, int slot) {
        // 1200 px over 12 slots makes each slot 100 px wide, and x = slot * 100 + 50 hits its
        // centre: slot 1 gives x 150, which is 8 o'clock. A single ACTION_UP is dispatched.
        dial.layout(0, 0, 1200, 300);
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slot * 100 + 50, 250, 0));
    }

    @Test
    public void todaysChartAndYesterdaysDialFollowTheData() throws Exception {
        EvaluationActivity screen = openWithChart();
        LineChart chart = screen.findViewById(R.id.lineChart_evaluation);
        // 13 five-minute points 0..60 in order
        List<Entry> points = chart.getData().getDataSets().get(0).getValues();
        // 13 points at x 0 to 12: the first has y 300, the last x 12 and y 520.
        assertEquals(13, points.size());
        assertEquals(300f, points.get(0).getY(), 0f);
        assertEquals(12f, points.get(12).getX(), 0f);
        assertEquals(520f, points.get(12).getY(), 0f);

        // slot index 1 = 8 o'clock yesterday
        DashboardView2 dial = screen.findViewById(R.id.dashboard_view);
        tapSlot(dial, 1);
        // The tap sets the dial's value to the figure for that hour.
        assertEquals(624, dial.getCreditValue());
    }

    @Test
    public void anHourWithoutBandDataShowsNoData() throws Exception {
        // the band was not worn at 12 o'clock yesterday
        Store.find(StubServer.store().table("diet", "evaluations"), "user_id", "1")
                .getAsJsonObject("yesterday").remove("12");
        // The screen opens after the hour is removed, so it loads the shortened data.
        EvaluationActivity screen = openWithChart();

        DashboardView2 dial = screen.findViewById(R.id.dashboard_view);
        // Slot 5 is 7 + 5 = 12 o'clock, the hour just removed, so a no-data toast appears; slot 1
        // still reads its value afterwards.
        tapSlot(dial, 5);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        tapSlot(dial, 1);
        assertEquals(624, dial.getCreditValue());
    }

    @Test
    public void withoutDataTheParentIsToldToCheckTheWristband() throws Exception {
        Store.remove(StubServer.store().table("diet", "evaluations"), "user_id", "1");
        EvaluationActivity screen = DietScreens.start(EvaluationActivity.class, DietScreens.intent(EvaluationActivity.class));
        // Without the row, nothing on screen changes except a wristband toast, so the wait polls
        // for that text.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请检查手环是否佩戴或者是否在校园内".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        LineChart chart = screen.findViewById(R.id.lineChart_evaluation);
        assertEquals(null, chart.getData());

        DashboardView2 dial = screen.findViewById(R.id.dashboard_view);
        tapSlot(dial, 3);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Tapping without data shows the toast and leaves the dial at 0.
        assertEquals(0, dial.getCreditValue());
    }
}
