/*
 * Walks the app from its manifest launch intent through up to five screens under Robolectric, with
 * StubServer running for the whole walk and stopped in the finally block. Each hop passes the
 * current intent to show, which builds that activity, idles, lays it out at 1080x1920 and prints
 * every shown, non-empty text. When start.login is set, the guide and login screens are tapped
 * through before the hop ends. The next hop then takes the next started intent that names a
 * component.
 */
package com.norrator.ebabydemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.activity.GuideActivity;
import com.norrator.ebabydemo.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The app's start (README): the stand-in server, api.host pointed at it, the manifest's launcher
 * activity and every screen it forwards to; prints what each screen shows. With
 * -Dstart.login=PHONE:PASSWORD it also taps through the guide and signs in. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            // A package with no launcher activity gives a null intent, and then the loop never
            // runs.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            String login = System.getProperty("start.login");
            // The cap of five hops ends the walk even if screens keep forwarding to one another.
            for (int hop = 0; intent != null && hop < 5; hop++) {
                Activity activity = show(intent);
                // start.login is split on ":", so "13800000001:123456" gives phone 13800000001 and
                // password 123456; a value with no colon throws at index 1.
                if (login != null && activity instanceof GuideActivity) {
                    ((ViewPager) activity.findViewById(R.id.guide_vp)).setCurrentItem(2);
                    activity.findViewById(R.id.guide_ib_start).performClick();
                } else if (login != null && activity instanceof LoginActivity) {
                    ((EditText) activity.findViewById(R.id.edit_phone)).setText(login.split(":")[0]);
                    ((EditText) activity.findViewById(R.id.edit_pwd)).setText(login.split(":")[1]);
                    activity.findViewById(R.id.btn_login).performClick();
                    // Lets the login request's answer and callback run before the started
                    // activities are read below.
                    idle();
                }
                intent = shadowOf(activity).getNextStartedActivity();
                // Intents without a component are skipped, because show needs a class name to
                // build the screen.
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            StubServer.stop();
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling after setup lets loads started during creation fill views before they are
        // printed.
        idle();
        View root = activity.getWindow().getDecorView();
        // An exact phone-sized measure and layout give the tree real bounds before print walks it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + screen.getSimpleName());
        print(root);
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Fifty rounds of a 20 ms sleep give about one second of wall time for background work to
        // post results, which each idleMainLooper then runs.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
