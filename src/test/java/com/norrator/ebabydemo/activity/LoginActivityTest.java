/*
 * Tests the login screen against the stub server: password sign-in, forwarding of an already
 * signed-in user, the wrong-password dialog, which home tab each parent gets, and the
 * storage-then-usage-access permission flow. setUp finishes every activity in AppManager and
 * dismisses CommonUtils' dialog, so no screen or dialog carries over between tests. Started
 * services and activities are read from the Robolectric shadow. nextScreen skips intents without a
 * component, because the screen may also fire the usage-access settings intent. signInToMain
 * chains a login into a real MainWholeActivity built from the forwarded intent.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.fragment.GardenFragment;
import com.norrator.ebabydemo.service.MyIntentService;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The pair the screen requests with code 4; storageGrantLeadsToUsageAccessPrompt grants both
     * and reports both as granted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
        // Finishing leftover activities and dismissing the shared dialog keeps
        // ShadowDialog.getLatestDialog and isFinishing checks about this test's screens only.
        AppManager.getInstance().finishAll();
        CommonUtils.dismissDialog();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
    }

    /** The next started Activity (skipping the usage-access settings intent, which has no component). */
    private static Intent nextScreen(LoginActivity login) {
        // Each getNextStartedActivity call consumes one intent, so componentless ones are dropped
        // until a screen launch or null is left.
        Intent next;
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void passwordLoginStoresSessionAndOpensMain() throws Exception {
        LoginActivity login = open();
        // For the same phone, a five-character password keeps the button unclickable and a
        // six-character one makes it clickable.
        type(login, "13800000001", "12345");
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        type(login, "13800000001", "123456");
        assertTrue(login.findViewById(R.id.btn_login).isClickable());

        login.findViewById(R.id.btn_login).performClick();
        // isLogin turns true once the server's answer is stored, so the session fields below are
        // complete.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserConfig.getInstance().isLogin();
            }
        });

        UserConfig config = UserConfig.getInstance();
        // The stored token must map to user 1 on the stub server, which shows it is the token the
        // server issued.
        assertEquals("1", StubServer.userOfToken(config.getToken()).get("user_id").getAsString());
        assertEquals("1", config.getUserId());
        assertEquals("13800000001", config.getPhone());
        assertEquals("王妈妈", config.getLoginResponse().getData().getUser_name());
        // Sign-in must also start MyIntentService with the rongyun action.
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("rongyun", service.getAction());
        assertEquals(MainWholeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        // The login screen finishes after forwarding to the main screen.
        assertTrue(login.isFinishing());
    }

    /** Signs in on a new login screen and opens the main screen it forwards to. */
    private static MainWholeActivity signInToMain(String phone, String password) throws Exception {
        final LoginActivity login = open();
        type(login, phone, password);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting on isFinishing is enough, because a password login forwards and finishes
        // together, as passwordLoginStoresSessionAndOpensMain shows.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Building the main screen from the exact intent the login started keeps any extras it
        // carries.
        return Robolectric.buildActivity(MainWholeActivity.class, nextScreen(login)).setup().get();
    }

    @Test
    public void gardenSchoolsParentGetsTheGardenTabAndOtherParentsTheLiveTab() throws Exception {
        final MainWholeActivity main = signInToMain("13900000003", "888888");
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_home_live).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tab_home_garden).getVisibility());
        main.findViewById(R.id.tv_tab_home_garden).performClick();
        final View[] garden = new View[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof GardenFragment) {
                        garden[0] = f.getView();
                    }
                }
                // Polls until the garden fragment is attached and its title has arrived from the
                // server.
                return garden[0] != null && "阳光幼儿园".equals(
                        ((TextView) garden[0].findViewById(R.id.tv_article_title)).getText().toString());
            }
        });
        assertTrue(((TextView) garden[0].findViewById(R.id.textView_garden_info)).getText().toString()
                .startsWith("阳光幼儿园创办于2008年"));

        // Without this the next login screen forwards at once without finishing, as
        // signedInUserIsForwardedToMain shows, so signInToMain's wait would never end.
        UserConfig.getInstance().setLogin(false); // as the my tab's exit does
        MainWholeActivity other = signInToMain("13800000001", "123456");
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_tab_home_live).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_tab_home_garden).getVisibility());
    }

    @Test
    public void wrongPasswordOffersForgottenPassword() throws Exception {
        final LoginActivity login = open();
        // A seven-character password for a known phone is the wrong-password case.
        type(login, "13800000001", "1234567");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog is recognised by its message view, since other dialogs may also be
                // showing.
                return d != null && d.isShowing() && d.findViewById(R.id.tv_dailog_message) != null;
            }
        });

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("账号或密码错误", ((TextView) alert.findViewById(R.id.tv_dailog_message)).getText().toString());
        TextView forgot = alert.findViewById(R.id.tv_dialog_cancle);
        assertEquals("忘记密码", forgot.getText().toString());
        assertFalse(UserConfig.getInstance().isLogin());

        // The forgot-password link must close the dialog and open ForgetPwdActivity with the typed
        // phone, while the login screen stays open.
        forgot.performClick();
        assertFalse(alert.isShowing());
        Intent next = nextScreen(login);
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInUserIsForwardedToMain() throws Exception {
        AppTestSupport.signIn("13800000002", "abc12345");
        // Counted after signIn, so only requests made by opening the screen are compared.
        int requestsBefore = StubServer.requests().size();
        LoginActivity login = open();

        Intent service = shadowOf(login).getNextStartedService();
        assertEquals("rongyun", service.getAction());
        assertEquals(MainWholeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.edit_phone)).getText().toString());
        assertFalse(login.isFinishing());
        // Forwarding a stored session makes no server request, fills in the stored phone and does
        // not finish the login screen.
        assertEquals(requestsBefore, StubServer.requests().size());
    }

    @Test
    public void storageGrantLeadsToUsageAccessPrompt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED makes usage access read as not granted, so the screen must prompt for it.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);

        // not granted yet: the helper asks with code 4 and nothing else happens
        LoginActivity login = open();
        // With storage not yet granted, opening only requests the two permissions with code 4 and
        // shows no dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // the grant forwarded by the screen re-runs the request, which reports code 4
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer a permission request, so the grant is reported by calling
        // the screen's handler directly.
        login.onRequestPermissionsResult(4, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // The prompt's OK button must close it and start the usage-access settings for a result.
        prompt.findViewById(R.id.tv_dialog_getpersion_ok).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(login).getNextStartedActivityForResult().intent.getAction());

        // already granted: the prompt comes at once, without a request
        LoginActivity again = open();
        // With storage already granted, no request is made and a new prompt, distinct from the
        // first, shows at once.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
    }
}
