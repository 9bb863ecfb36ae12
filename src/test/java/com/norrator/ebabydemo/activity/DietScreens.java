package com.norrator.ebabydemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the diet area's tests (09-diet): a signed-in parent against the stand-in
 * server, screens started as their callers start them, list rows tapped as a finger does.
 */
public final class DietScreens {

    /** Seeded parent "1" (王妈妈); the seed gives her child an evaluation and mood data. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private DietScreens() {
    }

    /** Fresh statics and seed data, parent 1 signed in. */
    public static void signedIn() throws Exception {
        // Same order as everywhere else: statics reset, then server, then sign-in.
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn(PHONE, PASSWORD);
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the text view shows the text. */
    public static void waitForText(final View root, final int id, final String expected) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    /** Runs the main looper until the list holds the number of rows (header/footer rows included). */
    public static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null before the first answer arrives. The count
                // includes header and footer rows.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Waits until the server has been asked `times` times for the path, then for its answers. */
    public static void waitForRequests(final String path, final int times) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This checks ">=" rather than "==", so extra calls to the same path do not leave
                // the wait hanging.
                return AppTestSupport.requests(path) >= times;
            }
        });
        // The request count rises when the request arrives, before its answer is handled on the
        // main thread. Running 150 ms of looper time lets that answer land.
        AppTestSupport.idleFor(150);
    }

    /** Lays the list out on a phone-sized area so that its rows exist as views. */
    public static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params say. Without measure and
        // layout a RecyclerView creates no row views.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * A finger pulling the list's refresh layout down (dy > 0, refresh) or up (dy < 0, load more);
     * then the looper's clock moves past the layout's one-second close delay.
     */
    public static void pull(View refreshLayout, int dy) {
        // The touch starts at y=2000 in a 4000 px tall area, so pulls of up to 2000 px either way
        // stay inside it.
        layOut(refreshLayout, 1080, 4000);
        long now = SystemClock.uptimeMillis();
        // All three events share the same down time. Event times are 50 ms apart so that the move
        // reads as a drag.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 2000, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500, 2000 + dy, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 2000 + dy, 0));
    }

    /** Lets the delayed close of the refresh / load-more indicator run. */
    public static void afterIndicatorCloses() {
        // Two seconds is past the layout's one-second close delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The laid-out row view at the adapter position (header row included in the numbering). */
    public static View row(RecyclerView list, int adapterPosition) {
        // the cover flows scroll to today's card: bring the wanted one into view first
        list.scrollToPosition(adapterPosition);
        // scrollToPosition only takes effect on the next layout pass, so the list is laid out
        // again here.
        layOut(list, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapterPosition);
        // The holder is null when the position is out of range or did not fit in the 4000 px area.
        if (holder == null) {
            throw new AssertionError("no row at " + adapterPosition);
        }
        return holder.itemView;
    }
}
