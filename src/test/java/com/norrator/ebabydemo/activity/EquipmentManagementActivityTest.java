package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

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
        AccountTestSupport.waitForRows(list, 2);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    private static JsonObject device(String number) {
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
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认下线", AccountTestSupport.text(confirm.getWindow().getDecorView(), R.id.tv_dailog_message));
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void forcesAnotherDeviceOffline() throws Exception {
        assertEquals("本机", AccountTestSupport.text(AccountTestSupport.row(list, 0), R.id.tv_phone_name1));
        assertEquals("iPad", AccountTestSupport.text(AccountTestSupport.row(list, 1), R.id.tv_phone_name1));

        takeOffline(1);
        AccountTestSupport.waitUntilFinishing(devices);
        assertEquals("下线成功", ShadowToast.getTextOfLatestToast());
        assertNull(device("device-pad-1"));
        assertTrue(device(AccountTestSupport.THIS_DEVICE) != null);
    }

    @Test
    public void thisDeviceOfflineExitsTheApp() throws Exception {
        takeOffline(0);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowProcess.wasKilled(Process.myPid());
            }
        });
        assertTrue(devices.isFinishing());
        assertNull(device(AccountTestSupport.THIS_DEVICE));
    }
}
