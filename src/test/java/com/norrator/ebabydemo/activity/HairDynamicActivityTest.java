/*
 * Robolectric tests of publishing a dynamic. Each test opens HairDynamicActivity with the hairTYpe
 * extra and fills in text, a mention, photos or a video. It then presses the title's right button
 * and checks the row the stub server stored in its feed dynamics table. An empty post must be
 * refused with a toast and no request. Picked photos and a recorded clip must be served back by
 * the server byte for byte. FeedTestSupport.setUp signs in user 1, and the picker, contacts and
 * camera screens are answered through receiveResult instead of being run.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Publishing a dynamic (HairDynamicActivity): text, photos, video. */
@RunWith(RobolectricTestRunner.class)
public class HairDynamicActivityTest {

    /**
     * Set only by open; every helper below reads it, so open must be called first.
     */
    private HairDynamicActivity screen;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** As the feed's publish sheet starts it. */
    private void open(String type) {
        // The mode comes from the extra named hairTYpe, spelled as here. The tests use "text" and
        // "video".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairDynamicActivity.class)
                .putExtra("hairTYpe", type);
        screen = Robolectric.buildActivity(HairDynamicActivity.class, intent).setup().get();
    }

    private void send() {
        screen.findViewById(R.id.tv_title_right).performClick();
    }

    /**
     * A screen that closes with another result code, or without the success toast, fails here
     * rather than passing.
     */
    private void waitUntilFinished() throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("发表成功", FeedTestSupport.toast());
    }

    /** The newest dynamic in the store, as the feed's first page shows it. */
    private JsonObject newest() {
        // The last of user 1's rows is taken as the newest, which relies on rows being appended as
        // they are published.
        List<JsonObject> rows = Store.where(StubServer.store().table("feed", "dynamics"), "dynamic_create_id", "1");
        return rows.get(rows.size() - 1);
    }

    private void tapGrid() {
        GridView grid = screen.findViewById(R.id.fridview_hair_dynamic_img);
        // Position 0 is the add cell while nothing is attached, and tapping it brings up the
        // photo/video choice dialog the tests use next.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    private String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A small 40x30 PNG gives the picker a real, decodable image file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void publishesTextButNotNothing() throws Exception {
        open("text");
        send();
        assertEquals("发表内容不能为空", FeedTestSupport.toast());
        // Idling 100 ms gives any request time to reach the server before the count shows none was
        // made.
        AppTestSupport.idleFor(100);
        assertEquals(0, AppTestSupport.requests("dynamic/release"));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edit_text_info)).setText("今天学会了骑车");
        send();
        waitUntilFinished();
        JsonObject content = newest().getAsJsonObject("dynamic_content");
        assertEquals("今天学会了骑车", Store.str(content, "text"));
        // A text-only post still sends an img array, empty.
        assertEquals(0, content.getAsJsonArray("img").size());
    }

    @Test
    public void videoModeWithoutARecordingIsNotSent() throws Exception {
        open("video");
        send();
        assertEquals("发表内容不能为空", FeedTestSupport.toast());
        AppTestSupport.idleFor(100);
        assertEquals(0, AppTestSupport.requests("/dynamic/uploadVideo"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void mentionPickedFromContactsIsSent() throws Exception {
        open("text");
        EditText text = screen.findViewById(R.id.edit_text_info);
        text.setText("谢谢");
        // The cursor sits after both characters, and inserting @ there opens the contact list.
        text.setSelection(2);
        text.getText().insert(2, "@");
        ShadowActivity.IntentForResult contacts = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddressBookActivity.class.getName(), contacts.intent.getComponent().getClassName());
        assertEquals("comment", contacts.intent.getStringExtra("fromPage"));
        // Request code 200 marks the mention result, apart from the picker's 100 and the camera's
        // 104.
        assertEquals(200, contacts.requestCode);
        // The typed @ is removed at once, so the text is back to 谢谢 before any contact is chosen.
        assertEquals("谢谢", text.getText().toString());

        shadowOf(screen).receiveResult(contacts.intent, Activity.RESULT_OK,
                new Intent().putExtra("userInfo", new User("2", "李爸爸 ", "2")));
        assertTrue(text.getText().toString().contains("@李爸爸"));
        send();
        waitUntilFinished();
        String remind = Store.str(newest(), "remind_user_json");
        // The remind JSON doubles as the failure message, so a mismatch prints what was stored.
        assertTrue(remind, remind.contains("\"user_id\":\"2\""));
    }

    @Test
    public void publishesPickedPhotos() throws Exception {
        open("text");
        tapGrid();
        // The photo option of the choice dialog starts the picker with request code 100.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fair_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.png"));
        picked.add(picture("b.png"));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        final GridView grid = screen.findViewById(R.id.fridview_hair_dynamic_img);
        // The picked photos show up only after the screen has processed them, so the test idles
        // until the grid holds both.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 3; // two photos and the add cell
            }
        });

        send();
        waitUntilFinished();
        JsonArray images = newest().getAsJsonObject("dynamic_content").getAsJsonArray("img");
        assertEquals(2, images.size());
        for (JsonElement image : images) {
            // Every stored imgUrl must serve exactly the bytes AccountTestSupport.uploadedPicture
            // gives for this screen.
            assertArrayEquals(AccountTestSupport.uploadedPicture(screen),
                    AccountTestSupport.served(Store.str(image.getAsJsonObject(), "imgUrl")));
        }
    }

    @Test
    public void uploadsTheRecordedVideoThenPublishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three permissions are granted before the screen opens, and the video option then
        // starts CameraActivity at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        open("text");
        tapGrid();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fair_video).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(104, camera.requestCode);

        File video = new File(app.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // Any small file works as the clip, since its bytes are only compared with what the server
        // serves.
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("hairTYpe", "video").putExtra("video", video.getAbsolutePath()));
        // A recorded video hides the photo grid and shows the video view in its place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fridview_hair_dynamic_img).getVisibility());

        // typing @ opens the contact list; backing out of it keeps the video
        ((EditText) screen.findViewById(R.id.edit_text_info)).getText().append("@");
        ShadowActivity.IntentForResult contacts = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(contacts.intent, Activity.RESULT_CANCELED, null);
        send();
        waitUntilFinished();
        // Exactly one upload request goes out for the clip.
        assertEquals(1, AppTestSupport.requests("/dynamic/uploadVideo"));
        JsonObject posted = newest().getAsJsonObject("dynamic_content").getAsJsonObject("video");
        // The stored name is a number under uploads/video/, so only its pattern is checked before
        // the bytes are compared.
        assertTrue(Store.str(posted, "videoUrl").matches("uploads/video/\\d+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), AccountTestSupport.served(Store.str(posted, "videoUrl")));
    }
}
