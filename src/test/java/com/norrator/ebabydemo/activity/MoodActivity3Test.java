/*
 * Tests the mood screen that is opened without extras. DietScreens signs in and starts
 * MoodActivity3 with a plain intent, and the test idles until the chart has data from the stub
 * server. It then gives the chart a fixed size, touches near its right edge and draws it, so that
 * the highlighted point and the marker text can be checked.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The child's mood, opened from HomeFragment2/3 for taste members without extras. */
@RunWith(RobolectricTestRunner.class)
public class MoodActivity3Test {

    @Before
    public void setUp() throws Exception {
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void moodCurveShowsMinutesAgoAndMoodOfTheTouchedPoint() throws Exception {
        MoodActivity3 screen = DietScreens.start(MoodActivity3.class, DietScreens.intent(MoodActivity3.class));
        final LineChart chart = screen.findViewById(R.id.lineChart_mood);
        // The chart data arrives asynchronously from the stub server, so the test polls until it
        // is set before reading counts.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });
        // 13 entries means x runs from 0 to 12. With 12 slots equal to 60 minutes, each slot is 5
        // minutes.
        assertEquals(13, chart.getData().getEntryCount());
        // An empty text in the empty-state view confirms the screen found mood data.
        assertEquals("", DietScreens.text(screen.getWindow().getDecorView(), R.id.tv_mood_empty));

        // a touch at the right end picks the oldest point: 12 slots = 60 minutes ago, status 4
        DietScreens.layOut(chart, 1000, 600);
        long now = SystemClock.uptimeMillis();
        // On a 1000 px wide chart, x = 990 lands at the far right, where the highlight picks the
        // entry with x = 12.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 990, 300, 0));
        // Drawing the chart once makes MPAndroidChart refresh the marker content for the
        // highlighted entry, so the marker's text is only current after this call.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        assertEquals(12f, chart.getHighlighted().getX(), 0f);
        assertEquals("60分钟前\n心情：小激动", DietScreens.text(markerOf(chart), R.id.tvContent));
    }

    /** The chart's bubble (MyMarkerView2), as drawn over the touched point. */
    private static View markerOf(LineChart chart) throws Exception {
        // The chart keeps its marker in the private field "marker". The cast to View holds because
        // a MarkerView is a view.
        Field f = LineChart.class.getDeclaredField("marker");
        f.setAccessible(true);
        return (View) f.get(chart);
    }
}
