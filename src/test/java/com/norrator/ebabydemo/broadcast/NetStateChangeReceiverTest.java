/*
 * Checks that a screen which registers the network receiver is told of connectivity changes only
 * while it is alive. The test subclass records every NetworkType it gets. Each change is sent as a
 * CONNECTIVITY_ACTION broadcast, after which the main looper is idled so the receiver runs. With
 * no active network the screen must get NETWORK_NO. After the activity is destroyed, a further
 * broadcast must reach it no more.
 */
package com.norrator.ebabydemo.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.activity.EvaluationActivity;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {

    /** EvaluationActivity (shouldRegisterNetReceiver true) noting the changes it is told of. */
    public static class WatchingEvaluationActivity extends EvaluationActivity {
        /**
         * Filled on the main thread in the order the changes are delivered.
         */
        final List<NetworkType> changes = new ArrayList<>();

        @Override
        public void onNetworkChanged(NetworkType type) {
            // The base handling still runs, so the test screen behaves like the real one.
            super.onNetworkChanged(type);
            changes.add(type);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppManager.getInstance().finishAll();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void connectivityChanged() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper; without idling, the receiver would not
        // have run yet.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screenThatAsksIsToldOfNetworkChangesUntilDestroyed() throws Exception {
        ActivityController<WatchingEvaluationActivity> controller =
                Robolectric.buildActivity(WatchingEvaluationActivity.class).setup();
        WatchingEvaluationActivity screen = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network must be reported as NETWORK_NO.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connectivityChanged();
        assertEquals(Arrays.asList(NetworkType.NETWORK_NO), screen.changes);
        assertEquals("No network", screen.changes.get(0).toString());

        // Destroying must unregister the receiver, so the next broadcast leaves the list at 1
        // entry.
        controller.pause().stop().destroy();
        connectivityChanged();
        assertEquals(1, screen.changes.size());
    }
}
