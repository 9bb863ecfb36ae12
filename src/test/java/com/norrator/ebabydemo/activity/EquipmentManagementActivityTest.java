/*
 * Checks the screen that lists logged-in devices. setUp signs in through AccountTestSupport, opens
 * the screen and waits for two rows: this device and a tablet. takeOffline taps a row's offline
 * badge and confirms the dialog. The tests then check the server's account devices table and, by
 * calling the equipment endpoint with a token, whether that token's session has ended. Three cases
 * are covered: another seeded device, a second phone signed in during the test, and this device
 * itself, which ends with the process killed.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Logged-in devices (EquipmentManagementActivity): list and force one offline. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentManagementActivityTest {

    private EquipmentManagementActivity devices;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        devices = Robolectric.buildActivity(EquipmentManagementActivity.class).setup().get();
        list = devices.findViewById(R.id.recycle_equipment);
        // The two seeded devices must be shown before any test taps a row.
        AccountTestSupport.waitForRows(list, 2);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    private static JsonObject device(String number) {
        // A linear search by "number"; it returns null once the row has been removed, which the
        // tests read as "taken offline".
        JsonArray rows = StubServer.store().table("account", "devices");
        for (int i = 0; i < rows.size(); i++) {
            if (number.equals(rows.get(i).getAsJsonObject().get("number").getAsString())) {
                return rows.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the row's offline badge and confirms the dialog. */
    private void takeOffline(int position) {
        AccountTestSupport.row(list, position).findViewById(R.id.tv_offline).performClick();
        // The confirmation is taken as the latest dialog, so this must run right after the tap.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认下线", AccountTestSupport.text(confirm.getWindow().getDecorView(), R.id.tv_dailog_message));
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void forcesAnotherDeviceOffline() throws Exception {
        assertEquals("本机", AccountTestSupport.text(AccountTestSupport.row(list, 0), R.id.tv_phone_name1));
        assertEquals("iPad", AccountTestSupport.text(AccountTestSupport.row(list, 1), R.id.tv_phone_name1));

        takeOffline(1);
        // Taking another device offline ends with the screen finishing; the toast and the table
        // are checked once that has happened.
        AccountTestSupport.waitUntilFinishing(devices);
        assertEquals("下线成功", ShadowToast.getTextOfLatestToast());
        assertNull(device("device-pad-1"));
        assertTrue(device(AccountTestSupport.THIS_DEVICE) != null);
    }

    /** Whether the server now ends this token's session (101501), as the app's next call would see. */
    private static boolean signedOut(String token) throws Exception {
        // Calls the list endpoint directly over HTTP with the given token, outside the app, so the
        // reply reflects only the server's session state.
        String answer = new String(AppTestSupport.fetch(StubServer.getBaseUrl() + "/v11/parent/equipment/index?token=" + token),
                StandardCharsets.UTF_8);
        return answer.contains("\"101501\"");
    }

    @Test
    public void anotherPhoneIsListedByItsNameAndTakingItOfflineEndsItsSession() throws Exception {
        // the same parent signs in on a second phone, as its login screen sends it
        String login = AppTestSupport.login(
                ApiRequests.buildEquipmentLoginJson("13800000001", "123456", "device-mi-2", "MI 9"));
        // The second phone's token, read from the login reply, identifies the session the test
        // later ends.
        String token = JsonUtils.fromJson2(login, LoginResponseEntity.class).getData().getToken();
        // A new screen is built so that its list includes the phone signed in above, making three
        // rows.
        devices = Robolectric.buildActivity(EquipmentManagementActivity.class).setup().get();
        list = devices.findViewById(R.id.recycle_equipment);
        AccountTestSupport.waitForRows(list, 3);
        // The phone's position is not fixed, so rows are scanned by their shown name; if no row
        // matches, row() throws once the index runs past the list.
        int mi = 0;
        while (!"MI 9".equals(AccountTestSupport.text(AccountTestSupport.row(list, mi), R.id.tv_phone_name1))) {
            mi++;
        }
        // Before the tap, the second phone's token still works.
        assertFalse(signedOut(token));

        takeOffline(mi);
        AccountTestSupport.waitUntilFinishing(devices);
        assertTrue(signedOut(token));
        // Only the removed phone's session ends; this device's token still works.
        assertFalse(signedOut(UserConfig.getInstance().getToken()));
    }

    @Test
    public void thisDeviceOfflineExitsTheApp() throws Exception {
        takeOffline(0);
        // Taking this device offline kills the app's process, which ShadowProcess records, so the
        // wait polls for that.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowProcess.wasKilled(Process.myPid());
            }
        });
        assertTrue(devices.isFinishing());
        // The row is gone and this device's own token no longer works.
        assertNull(device(AccountTestSupport.THIS_DEVICE));
        assertTrue(signedOut(UserConfig.getInstance().getToken()));
    }
}
