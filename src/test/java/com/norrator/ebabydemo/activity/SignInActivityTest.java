/*
 * Drives the daily sign-in screen from the home tab's shortcut against the stub server, as a
 * signed-in account. The test captures the intent the shortcut starts and builds SignInActivity
 * from it. It then checks that the counter goes up once per day: a second tap, and a second screen
 * built from the same intent, both still show a count of 1.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Daily sign-in, reached from the home tab's sign-in shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        // The account must be signed in before MainTestSupport.openMain() runs.
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void signsInOncePerDay() throws Exception {
        MainWholeActivity main = MainTestSupport.openMain();
        // Nothing starts for real under Robolectric, so the started intent is read back from the
        // shadow.
        main.findViewById(R.id.ll_baby_sign).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent gives the screen the same extras the shortcut sent.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        View root = signIn.getWindow().getDecorView();
        assertEquals("今日未签到，累计签到0天", MainTestSupport.text(root, R.id.tv_sign_in_state));
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("今日已签到，累计签到1天", MainTestSupport.text(root, R.id.tv_sign_in_state));
        // A second tap on the same day must leave the count at 1.
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("今日已签到，累计签到1天", MainTestSupport.text(root, R.id.tv_sign_in_state));

        // A new instance also shows the signed-in state, so that state is not held only by the
        // first instance; its button starts disabled.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        assertEquals("今日已签到，累计签到1天", MainTestSupport.text(again.getWindow().getDecorView(), R.id.tv_sign_in_state));
        assertFalse(again.findViewById(R.id.btn_sign_in).isEnabled());
    }
}
