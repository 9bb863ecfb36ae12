/*
 * Tests the password change reached from account security against the server's own login.
 * openModifyPwd builds the security screen, asserts it shows the seeded phone, taps the password
 * row and builds ModifyPwdActivity from the started intent. submit fills the old password and puts
 * the same new value in both the new and confirm fields. The outcome is judged by calling login1
 * directly with loginCode, bypassing the app's screens. AccountTestSupport restores the time zone
 * after each test and the server is then stopped.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Account security (AccountSecurityActivity) and the password change it opens (ModifyPwdActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        // The time zone is put back before the server goes down, so a failing stop still leaves
        // the zone restored.
        StubServer.stop();
    }

    /** Code of a password login (login1) with the given password. */
    private static String loginCode(String password) throws Exception {
        String body = "{\"phone\":\"" + AccountTestSupport.PHONE + "\",\"password\":\"" + password + "\"}";
        Request request = new Request.Builder().url(StubServer.getBaseUrl() + "/v3/parent/login/login1")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // Only the response's code is returned; the tests treat "100000" as a successful login.
        return CommonUtils.getCode(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static ModifyPwdActivity openModifyPwd() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertEquals(AccountTestSupport.PHONE, AccountTestSupport.text(security.getWindow().getDecorView(), R.id.tv_account));
        security.findViewById(R.id.tv_pwd_mofify).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        // The intent must target ModifyPwdActivity before it is built, so a wrong target fails
        // here.
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
    }

    private static void submit(ModifyPwdActivity modify, String old, String newPwd) {
        ((EditText) modify.findViewById(R.id.edit_old_pwd)).setText(old);
        ((EditText) modify.findViewById(R.id.edit_new_pwd)).setText(newPwd);
        ((EditText) modify.findViewById(R.id.edit_confirm_pwd)).setText(newPwd);
        modify.findViewById(R.id.tv_modify_pwd_submit).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        ModifyPwdActivity modify = openModifyPwd();
        submit(modify, AccountTestSupport.PASSWORD, "654321");
        // The screen finishing is what the test takes as the app accepting the change.
        AccountTestSupport.waitUntilFinishing(modify);
        assertEquals("100000", loginCode("654321"));
        // Besides the new password working, the old one must no longer give "100000".
        assertFalse("100000".equals(loginCode(AccountTestSupport.PASSWORD)));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        ModifyPwdActivity modify = openModifyPwd();
        submit(modify, "111111", "654321");
        // The refusal arrives asynchronously, so the test polls until the latest toast is the
        // wrong-password message.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The screen stays open, and the unchanged old password still logs in, so the server kept
        // it.
        assertFalse(modify.isFinishing());
        assertEquals("100000", loginCode(AccountTestSupport.PASSWORD));
    }
}
