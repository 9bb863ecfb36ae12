/*
 * Covers login by SMS code, with the screen opened the way LoginActivity opens it: only a "phone"
 * extra. openAndSendCode taps the send link and waits until its text becomes a countdown. The
 * tests read the countdown through seconds(), move the main looper's clock to check the tick, and
 * fill in either the code the stub server issued or a different one. A right code ends in a stored
 * login, a started "rongyun" service, MainWholeActivity and a finishing screen. A wrong code ends
 * in a toast and no navigation.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ValidateCodeLoginActivityTest {

    /**
     * This number is both the extra and the key for StubServer.smsCode.
     */
    private static final String PHONE = "13800000002";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        // Empties AppManager's activity stack, which can still hold screens from earlier tests.
        AppManager.getInstance().finishAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opened as LoginActivity opens it (tv_verfication with an 11-digit phone), code sent. */
    private static ValidateCodeLoginActivity openAndSendCode() throws Exception {
        Intent intent = new Intent().putExtra("phone", PHONE);
        ValidateCodeLoginActivity screen = Robolectric.buildActivity(ValidateCodeLoginActivity.class, intent)
                .setup().get();
        assertEquals("您的账号：" + PHONE, ((TextView) screen.findViewById(R.id.tv_phone_num)).getText().toString());
        final TextView send = screen.findViewById(R.id.tv_get_calidate_code);
        send.performClick();
        // The send link's text ends in the unit character only once the countdown has started,
        // i.e. after the send request is answered.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.getText().toString().endsWith("秒");
            }
        });
        return screen;
    }

    /**
     * Strips the last character, the unit, and parses the rest: a countdown text of 59 plus the
     * unit gives 59. Any other text, such as the reset label, throws NumberFormatException.
     */
    private static int seconds(TextView countdown) {
        String text = countdown.getText().toString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void codeLoginSendsCodeCountsDownAndSignsIn() throws Exception {
        ValidateCodeLoginActivity screen = openAndSendCode();
        TextView send = screen.findViewById(R.id.tv_get_calidate_code);
        int left = seconds(send);
        // Either 60 or 59 is accepted, since one tick may already have passed while waiting for
        // the send to be answered.
        assertTrue(left >= 59 && left <= 60);
        assertFalse(send.isClickable());
        // Moving the main looper's clock by 10 s must take exactly 10 off the countdown, e.g. 60
        // to 50.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(left - 10, seconds(send));

        EditText code = screen.findViewById(R.id.edit_validate_code);
        // A 5-digit code must keep the login button unclickable.
        code.setText("12345");
        assertFalse(screen.findViewById(R.id.btn_login_code).isClickable());
        code.setText(StubServer.smsCode(PHONE));
        assertTrue(screen.findViewById(R.id.btn_login_code).isClickable());
        screen.findViewById(R.id.btn_login_code).performClick();
        // The countdown resets as soon as login is tapped, before the login request is answered.
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserConfig.getInstance().isLogin();
            }
        });

        // The stored token must map to user 2 on the stub, the account for this phone.
        assertEquals("2", StubServer.userOfToken(UserConfig.getInstance().getToken()).get("user_id").getAsString());
        assertEquals("李爸爸", UserConfig.getInstance().getLoginResponse().getData().getUser_name());
        assertEquals("rongyun", shadowOf(screen).getNextStartedService().getAction());
        assertEquals(MainWholeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        final ValidateCodeLoginActivity screen = openAndSendCode();
        String sent = StubServer.smsCode(PHONE);
        ((EditText) screen.findViewById(R.id.edit_validate_code)).setText("000000".equals(sent) ? "111111" : "000000");
        screen.findViewById(R.id.btn_login_code).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The error toast is the only sign that the refused request came back.
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(UserConfig.getInstance().isLogin());
        assertFalse(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
