/*
 * Robolectric tests of password recovery. ForgetPwdActivity opens with the typed phone in an extra
 * and requests an SMS code from the stub server. With the right code it stores the phone and hands
 * over to SettingPwdActivity, whose new password must then sign in. The second test covers a phone
 * the server doesn't know, which brings up an alert and starts no countdown. setUp resets statics,
 * starts the server and asks AppManager to finish all activities. Waits use
 * AppTestSupport.idleUntil because server replies are handled later on the main looper.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppManager.getInstance().finishAll();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opened as LoginActivity's tv_forget_pwd opens it: the typed phone in the "phone" extra. */
    private static ForgetPwdActivity open(String phone) {
        Intent intent = new Intent().putExtra("phone", phone);
        return Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
    }

    private static void setPasswords(SettingPwdActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.edit_new_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.edit_confirm_pwd)).setText(confirm);
        // The click comes right after both fields are filled, so each call is one submit attempt.
        screen.findViewById(R.id.btn_setting_pwd).performClick();
    }

    @Test
    public void verifiedPhoneSetsNewPasswordThatSignsIn() throws Exception {
        final ForgetPwdActivity forget = open("13800000001");
        final TextView send = forget.findViewById(R.id.tv_send_sms);
        send.performClick();
        // The label gains the 秒 suffix only once the countdown has started, so this waits for the
        // server to accept the code request.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.getText().toString().endsWith("秒");
            }
        });
        // During the countdown the send button can't be tapped again.
        assertFalse(send.isClickable());
        ((EditText) forget.findViewById(R.id.edit_sms_code)).setText(StubServer.smsCode("13800000001"));
        assertTrue(forget.findViewById(R.id.btn_next).isClickable());
        forget.findViewById(R.id.btn_next).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forget.isFinishing();
            }
        });
        // The verified phone is kept in UserConfig by the time the screen finishes.
        assertEquals("13800000001", UserConfig.getInstance().getPhoneNumber());
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(SettingPwdActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is reused, so SettingPwdActivity gets exactly the extras
        // ForgetPwdActivity put on it.
        final SettingPwdActivity setting = Robolectric.buildActivity(SettingPwdActivity.class, next).setup().get();
        assertEquals("您的账号：13800000001",
                ((TextView) setting.findViewById(R.id.tv_phone_num_setting_pwd)).getText().toString());
        // The request count is taken before a mismatched confirmation. The equal count after it
        // shows the mismatch is caught on the screen and nothing is sent.
        int requests = StubServer.requests().size();
        setPasswords(setting, "654321", "654320");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubServer.requests().size());
        setPasswords(setting, "654321", "654321");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        });
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // the server keeps the new password, and it signs in
        assertEquals("654321", Store.str(Store.find(StubServer.store().table("network", "parents"),
                "phone", "13800000001"), "password"));
        // Signing in with the new password proves the server itself accepted the change, for user
        // 1.
        assertEquals("1", AppTestSupport.signIn("13800000001", "654321").getData().getUser_id());
    }

    @Test
    public void unknownPhoneIsReported() throws Exception {
        ForgetPwdActivity forget = open("13012345678");
        TextView send = forget.findViewById(R.id.tv_send_sms);
        send.performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a showing dialog that holds the message view ends the wait, so a dialog
                // without that view is ignored.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_dailog_message) != null;
            }
        });
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("该手机号不存在", ((TextView) alert.findViewById(R.id.tv_dailog_message)).getText().toString());
        // A rejected phone leaves the send button tappable and starts no countdown.
        assertTrue(send.isClickable());
        assertFalse(send.getText().toString().endsWith("秒"));
        // The OK button closes only the dialog, and the recovery screen stays open.
        alert.findViewById(R.id.tv_dialog_ok_modify_pwd).performClick();
        assertFalse(alert.isShowing());
        assertFalse(forget.isFinishing());
    }
}
