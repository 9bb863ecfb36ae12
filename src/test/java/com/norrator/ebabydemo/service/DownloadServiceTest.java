/*
 * Runs DownloadService against the stub server and checks what happens after the APK download
 * succeeds or fails. download starts the service the way the update flow does, with an apkUrl
 * extra. waitForEnd then polls until the app_update_id notification channel has been deleted, and
 * the tests treat that as the sign that the download has ended, whichever way it went. setUp also
 * empties FileProvider's static root cache by reflection so the content URI is built for this
 * test's storage. The last test starts the service with no intent and expects it to stop itself.
 */
package com.norrator.ebabydemo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The update download: fetch the APK, then open the package installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        // the installer's file URI: FileProvider keeps each authority's roots from the first use,
        // which may have been an earlier test with another storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access has to be opened and get takes null as its
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Starts the service with the extra the home tab's update passes. */
    private void download(String apkUrl) {
        Intent intent = new Intent(app, DownloadService.class).putExtra("apkUrl", apkUrl);
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private void waitForEnd() throws Exception {
        // The download ends asynchronously, so the test polls for the channel deletion instead of
        // checking once after a single idle.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).isChannelDeleted("app_update_id");
            }
        });
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        download("https://api.homeschool.example/apk/ebaby.apk");
        waitForEnd();

        // The request log records the method and path only, so the host of the URL does not appear
        // in it.
        assertTrue(StubServer.requests().contains("GET /apk/ebaby.apk"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI uses the app's FileProvider authority, which is why the cached roots are
        // cleared in setUp.
        assertEquals("com.norrator.ebabydemo.FileProvider", install.getData().getAuthority());
        // The shared flag is expected to be false again once the download has ended, after success
        // as after failure.
        assertFalse(BaseApplication.apkDownloading);
    }

    @Test
    public void failedDownloadOpensNothing() throws Exception {
        download("https://api.homeschool.example/apk/missing");
        waitForEnd();

        // getNextStartedActivity gives null when no activity was started, so a missing file leads
        // to no installer.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(BaseApplication.apkDownloading);
    }

    @Test
    public void restartWithoutIntentStopsWithoutDownloading() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A null intent is what the system passes when it re-creates a sticky service; the service
        // must answer START_NOT_STICKY so it is not restarted again.
        assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No request of any kind reached the stub server.
        assertTrue(StubServer.requests().isEmpty());
    }
}
