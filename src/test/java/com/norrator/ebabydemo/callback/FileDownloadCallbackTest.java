/*
 * Downloads a 5000-byte body from a stub route through OkHttpUtils into a FileDownloadCallback, as
 * DownloadService downloads an update. The overridden callbacks record the result or error, each
 * progress value, and whether each progress call came on the main looper with the full length as
 * total. After the result arrives the test idles briefly, then checks the saved file byte for
 * byte. Progress must be reported at least three times, rise strictly and end at 1.0.
 */
package com.norrator.ebabydemo.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norrator.ebabydemo.AppTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Route;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadCallbackTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void downloadIsStreamedToTheFileWithProgress() throws Exception {
        // The bytes follow i * 7 cut to a byte, so the body repeats in a cycle and a misplaced
        // chunk would change the file.
        final byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        // The route replies with the raw bytes, so the saved file must match them exactly.
        StubServer.openRoute("nettest/update.apk", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.bytes("application/vnd.android.package-archive", apk);
            }
        });
        // The file goes into nested folders under the cache dir; the callback is given the folder
        // path and the file name.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/new");
        final List<Object> result = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        final List<Boolean> onMainThread = new ArrayList<>();

        // as DownloadService downloads the update
        OkHttpUtils.get().url("https://api.app.example/nettest/update.apk").build()
                .execute(new FileDownloadCallback(dir.getPath(), "update.apk") {
                    @Override
                    public void onResponse(Object response, int id) {
                        result.add(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        result.add(e);
                    }

                    @Override
                    public void inProgress(float p, long total, int id) {
                        progress.add(p);
                        // Records one flag for both conditions: the call came on the main looper
                        // and the total equals the 5000-byte body.
                        onMainThread.add(Looper.myLooper() == Looper.getMainLooper() && total == apk.length);
                    }
                });
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty();
            }
        });
        // Gives any progress calls still queued on the main looper time to run before they are
        // checked.
        AppTestSupport.idleFor(50);

        // If onError ran instead, the first entry is an exception and this cast throws
        // ClassCastException.
        File file = (File) result.get(0);
        assertEquals(new File(dir, "update.apk"), file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // A 5000-byte body must produce at least 3 progress reports.
        assertTrue(progress.size() >= 3);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // The last report must be the whole file, 1.0.
        assertEquals(1.0f, progress.get(progress.size() - 1), 0.0001f);
        assertTrue(!onMainThread.contains(false));
    }
}
