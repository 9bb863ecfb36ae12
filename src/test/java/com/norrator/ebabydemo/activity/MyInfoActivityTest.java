/*
 * Tests the profile page and its round trip through InputActivity. setUp builds MyInfoActivity
 * with an empty intent and waits until the parent's name is shown, so the profile has loaded
 * before any test acts. editAndConfirm runs the whole edit cycle: it clicks a field, captures the
 * for-result request, builds InputActivity from that intent, types, confirms, waits for it to
 * finish and hands the result back to MyInfoActivity. Saves are checked in the stub server's
 * account/profiles table as well as on screen.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * My info (MyInfoActivity with MyInfoFragment and BabyInfoFragment) and its editor InputActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    private MyInfoActivity myInfo;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        myInfo = Robolectric.buildActivity(MyInfoActivity.class, new Intent()).setup().get();
        AccountTestSupport.waitForText(myInfo.getWindow().getDecorView(), R.id.tv_name_my_info, "王妈妈");
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    private String profile(String field) {
        // Reads a field from the first stored profile, which is the signed-in parent's, as a
        // string.
        return StubServer.store().table("account", "profiles").get(0).getAsJsonObject().get(field).getAsString();
    }

    /** Types into InputActivity started as MyInfoFragment asked, confirms, hands the result back. */
    private InputActivity editAndConfirm(int fieldId, int requestCode, String typed) throws Exception {
        myInfo.findViewById(fieldId).performClick();
        // The request code captured here is checked against the caller's expected code, so each
        // field opens the editor with its own code.
        ShadowActivity.IntentForResult asked = shadowOf(myInfo).getNextStartedActivityForResult();
        assertEquals(InputActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(R.id.edit_info)).setText(typed);
        input.findViewById(R.id.tv_title_right).performClick();
        // Confirming saves to the server asynchronously, so the result code is read only after the
        // activity is finishing.
        AccountTestSupport.waitUntilFinishing(input);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // Passing back the same intent that was started for result lets the shadow match it to its
        // request code.
        shadowOf(myInfo).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // Returns the editor so callers can still inspect its views after it finished.
        return input;
    }

    @Test
    public void showsMyInfoThenBabyPage() throws Exception {
        assertEquals("快乐每一天", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_myinfo_signatrue));
        assertEquals("北京市海淀区学院路1号", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_home_address));

        // The baby page loads its own data, so the test waits for the baby's name before reading
        // the other fields.
        myInfo.findViewById(R.id.tv_baby_data).performClick();
        AccountTestSupport.waitForText(myInfo.getWindow().getDecorView(), R.id.tv_baby_name, "王小宝");
        assertEquals("男", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_baby_sex));
        assertEquals("2019 年 01 月 01 日", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_baby_birth));
        assertEquals("小一班", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_baby_class_name));
    }

    @Test
    public void editAddressSavesAndShowsIt() throws Exception {
        // Request code 104 is the one the address field uses.
        editAndConfirm(R.id.tv_home_address, 104, "上海市浦东新区世纪大道100号");
        assertEquals("上海市浦东新区世纪大道100号", profile("address"));
        assertEquals("上海市浦东新区世纪大道100号", AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_home_address));
    }

    @Test
    public void signatureIsCappedAtTwentyCharacters() throws Exception {
        // The typed text is 25 characters: two runs of ten numerals, then five more.
        String typed = "一二三四五六七八九十一二三四五六七八九十多出来的字";
        // Request code 105 is the one the signature field uses.
        InputActivity input = editAndConfirm(R.id.tv_myinfo_signatrue, 105, typed);
        // The length counter reads "0" once the box holds its 20-character maximum.
        assertEquals("0", AccountTestSupport.text(input.getWindow().getDecorView(), R.id.tv_legth));
        // Only the first 20 characters reach the server, and the same text is shown.
        assertEquals(typed.substring(0, 20), profile("parent_autograph"));
        assertEquals(typed.substring(0, 20), AccountTestSupport.text(myInfo.getWindow().getDecorView(), R.id.tv_myinfo_signatrue));

        myInfo.findViewById(R.id.img_back_my_info).performClick();
        // Going back returns the edited signature to the caller under the extra "signature".
        assertEquals(typed.substring(0, 20), shadowOf(myInfo).getResultIntent().getStringExtra("signature"));
    }
}
