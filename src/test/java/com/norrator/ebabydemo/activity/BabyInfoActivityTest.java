/*
 * Tests the baby profile screen against the stub server. It waits for the server's baby name,
 * checks the sex and birth date, then opens the date picker dialog. There it drags the year wheel
 * down one row and confirms, and expects the birth date to move back one year. AccountTestSupport
 * sets up before each test and tears down after.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/** Baby profile (BabyInfoActivity): the server's baby info and the birth-date picker. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    /** Drags the wheel down by a little more than half a row: the previous value comes up. */
    private static void dragDownOneRow(View wheel) {
        long t = SystemClock.uptimeMillis();
        // For example, a wheel 850 px high gives 850 / 8.5 = 100, / 1.9 ≈ 52.6, × 2.8 ≈ 147.4, / 2
        // ≈ 73.7 px. The move adds 3 px to that, so the drag goes just past half a row.
        float rowHalf = wheel.getHeight() / 8.5f / 1.9f * 2.8f / 2f;
        // Down, move and up events share x = 10 and start at y = 50. Moving downward brings the
        // previous year into place.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 50 + rowHalf + 3, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 50 + rowHalf + 3, 0));
    }

    @Test
    public void showsBabyAndPicksBirthDate() throws Exception {
        final BabyInfoActivity baby = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        AccountTestSupport.waitForText(baby.getWindow().getDecorView(), R.id.tv_baby_name_detail, "王小宝");
        assertEquals("男", AccountTestSupport.text(baby.getWindow().getDecorView(), R.id.tv_sex_detail));
        assertEquals("2019-01-01", AccountTestSupport.text(baby.getWindow().getDecorView(), R.id.tv_baby_birth_baby_info));

        baby.findViewById(R.id.tv_baby_birth_baby_info).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("选择日期", AccountTestSupport.text(picker.getWindow().getDecorView(), R.id.tv_date_picker_title));
        // Laying out the dialog gives the wheel a real height; without it rowHalf would be 0 and
        // the drag only 3 px.
        AccountTestSupport.layout(picker.getWindow().getDecorView());
        // Today lies after the last day offered (2025-12-31), so the wheels open there; one year back.
        dragDownOneRow(picker.findViewById(R.id.picker_year));
        final View ok = picker.findViewById(R.id.tv_date_picker_ok);
        // Idling lets the wheel settle on its new row before OK is pressed.
        AppTestSupport.idleFor(300);
        ok.performClick();
        AccountTestSupport.waitForText(baby.getWindow().getDecorView(), R.id.tv_baby_birth_baby_info, "2024-12-31");
    }
}
