/*
 * Drives StreamControlImplForPlayback for one device channel and checks the calls it makes through
 * StreamCtrlNativeApi, which records each one as text in its static calls list. open builds the
 * playback for a serial, registers data and message callbacks that write into the got queue, sets
 * a one-hour range and calls init. start then starts the playback, waits for startPlayback and
 * returns the callback the native client was given, so a test can feed data and messages as a
 * device would. The native calls run on the session's work thread, so tests wait for a call's text
 * to appear before comparing the list. tearDown uninits and restores StreamMonitor's 15 s timeout,
 * which one test lowers.
 */
package com.oblatix.sdk.streamctrl.impl;

import static org.junit.Assert.assertEquals;

import com.norrator.ebabydemo.AppTestSupport;
import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.StreamCallbackEx;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.taldato.bailingvideo.SdkTestSupport;
import com.videogo.openapi.EZConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/** Playback over the native stream-control stand-in: range, data, errors, timeout, seek, rate, stop. */
@RunWith(RobolectricTestRunner.class)
public class StreamControlImplForPlaybackTest {
    private final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
    private StreamControlImplForPlayback playback;
    private Calendar begin;
    private Calendar end;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        // The list is static, so it is cleared here to let callsAfter count from this test's first
        // call.
        StreamCtrlNativeApi.calls.clear();
        begin = Calendar.getInstance();
        end = (Calendar) begin.clone();
        // An end one hour after begin gives the range that the startPlayback text is compared
        // with.
        end.add(Calendar.HOUR, 1);
    }

    @After
    public void tearDown() {
        if (playback != null) {
            playback.unInit();
        }
        // The timeout is static; restoring it keeps the 200 ms value from reaching later tests.
        StreamMonitor.timeoutMillis = 15 * 1000;
    }

    private StreamControlImplForPlayback open(String serial) {
        playback = new StreamControlImplForPlayback(serial, 1);
        playback.setDataCallback(new EscDataCallback() {
            public void onData(int type, byte[] data, int len) {
                got.add("data:" + len);
            }
        });
        playback.setMessageCallback(new EscMessageCallback() {
            public void onMessage(int code, Object extra) {
                got.add("message:" + code);
            }
        });
        playback.setPlaybackParam(begin, end);
        playback.init();
        return playback;
    }

    /** Starts and waits until the native playback runs; returns the native client's callback. */
    private StreamCallbackEx start() throws Exception {
        playback.start();
        waitFor("startPlayback");
        // lastHandle is the handle of the client just created for this playback.
        return StreamCtrlNativeApi.callbackOf(StreamCtrlNativeApi.lastHandle());
    }

    /** Waits until the native stand-in has seen the call (they run on the session's work thread). */
    private static void waitFor(final String call) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StreamCtrlNativeApi.calls.toString().contains(call);
            }
        });
    }

    private static String range(Calendar from, Calendar to) {
        // Formats both ends with PlayUtil and joins them with "~", the text expected in the start
        // and seek calls.
        return PlayUtil.changeCalendarToOblatixTime(from) + "~" + PlayUtil.changeCalendarToOblatixTime(to);
    }

    private List<String> callsAfter(int from) {
        // Copies the tail under the list's monitor and returns the copy, so later calls from the
        // work thread do not change what the test compares.
        synchronized (StreamCtrlNativeApi.calls) {
            return new ArrayList<String>(StreamCtrlNativeApi.calls.subList(from, StreamCtrlNativeApi.calls.size()));
        }
    }

    @Test
    public void playsTheRangeForwardsDataSeeksAndStops() throws Exception {
        open("SERIAL1");
        StreamCallbackEx cb = start();
        long h = StreamCtrlNativeApi.lastHandle();
        // The first three calls are create, set callback and start, all on the same handle h.
        assertEquals(Arrays.asList("createClient:" + h, "setCallback:" + h, "startPlayback:" + h + ":" + range(begin, end)),
                callsAfter(0));

        cb.onDataCallBack(1, new byte[3], 3);
        assertEquals("data:3", SdkTestSupport.next(got));
        // Message code 12 is forwarded to the message callback unchanged.
        cb.onMessageCallBack(-1, 12);
        assertEquals("message:12", SdkTestSupport.next(got));
        Calendar at = (Calendar) begin.clone();
        at.add(Calendar.MINUTE, 10);
        playback.seek(at);
        // RATE_2 shows up in the native call as 2.
        playback.setPlaybackRate(EZConstants.EZPlaybackRate.RATE_2, "");
        playback.stop();
        waitFor("destroyClient");

        // The seek range runs from the new position to the original end, and stop issues both
        // stopPlayback and destroyClient.
        assertEquals(Arrays.asList("seek:" + h + ":" + range(at, end), "setPlaybackRate:" + h + ":2",
                "stopPlayback:" + h, "destroyClient:" + h), callsAfter(3));
    }

    @Test
    public void noDataAfterStartStopsPlaybackWithTimeoutError() throws Exception {
        // At 200 ms the no-data timeout fires well within the helpers' 5 s waits.
        StreamMonitor.timeoutMillis = 200;
        open("SERIAL1");
        StreamCallbackEx cb = start();
        long h = StreamCtrlNativeApi.lastHandle();

        // The next message expected after this callback is the timeout error, so nothing is
        // forwarded for this callback itself.
        cb.onMessageCallBack(0, 0);

        assertEquals("message:400906", SdkTestSupport.next(got));
        waitFor("destroyClient");
        // The timeout stops the playback with the same two calls an explicit stop makes.
        assertEquals(Arrays.asList("stopPlayback:" + h, "destroyClient:" + h), callsAfter(3));
    }

    @Test
    public void missingDeviceSerialIsReportedAndNothingPlays() throws Exception {
        // With an empty serial, init reports error 400002 through the message callback.
        open("");

        assertEquals("message:400002", SdkTestSupport.next(got));
        // Neither start nor a second init may reach the native side, and the error is reported
        // once more.
        playback.start();
        playback.init();
        assertEquals("message:400002", SdkTestSupport.next(got));
        assertEquals(Arrays.asList(), StreamCtrlNativeApi.calls);
    }
}
