/*
 * Tests the capture screen, where the hairTYpe extra picks photo or video. capture starts the
 * screen and takes the intent it launched, unwrapping a chooser if there is one. It then writes
 * three bytes into the file MediaUtils reports as last created, as the camera app would, and
 * returns OK with no data. The screen must then finish with OK, and the result intent names that
 * file under "camera" or "video".
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Taking a photo or a video (CameraActivity) for a dynamic. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    /** Starts the screen as the publish screen does, lets the camera write the file and return OK. */
    private CameraActivity capture(int hairType, String expectedAction) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("hairTYpe", hairType);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Intent shown = capture.intent;
        if (Intent.ACTION_CHOOSER.equals(shown.getAction())) {
            // A chooser carries the real capture intent in EXTRA_INTENT, so the action is checked
            // on that inner intent.
            shown = shown.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(expectedAction, shown.getAction());
        FileOutputStream out = new FileOutputStream(MediaUtils.lastCreatedFile);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The result has no data intent, so the screen has to rely on the file it created.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return screen;
    }

    @Test
    public void returnsThePhotoOrTheVideo() throws Exception {
        CameraActivity photo = capture(2, MediaStore.ACTION_IMAGE_CAPTURE);
        Intent result = shadowOf(photo).getResultIntent();
        // The result's hairTYpe value is also the key that holds the file path.
        assertEquals("camera", result.getStringExtra("hairTYpe"));
        assertEquals(MediaUtils.lastCreatedFile.getAbsolutePath(), result.getStringExtra("camera"));

        // photo or video: the recording is the file the camera app wrote
        CameraActivity video = capture(1, MediaStore.ACTION_IMAGE_CAPTURE);
        result = shadowOf(video).getResultIntent();
        assertEquals("video", result.getStringExtra("hairTYpe"));
        assertEquals(MediaUtils.lastCreatedFile.getAbsolutePath(), result.getStringExtra("video"));
        assertTrue(new File(result.getStringExtra("video")).getName().endsWith(".mp4"));
    }
}
