/*
 * Tests the avatar screen, which is opened with "headImg" and "userId" extras. In the upload test
 * the parent picks a picture through the dialog. The test returns a file from a temporary folder
 * as the picker result and waits for the screen to finish. It then checks the modify flag, the new
 * head_portrait path in the stub's network/parents table, and that the served file has the
 * uploaded bytes. The second test shows that another parent's avatar offers no edit button.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

/** Avatar screen (PersonalPportraitActivity), started by the profile page with headImg and userId. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPportraitActivityTest {

    /**
     * Gives each test its own folder for the picked picture, which JUnit deletes afterward.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    private static PersonalPportraitActivity open(String userId, String headImg) {
        Intent intent = new Intent().putExtra("headImg", headImg).putExtra("userId", userId);
        return Robolectric.buildActivity(PersonalPportraitActivity.class, intent).setup().get();
    }

    private static String headOfParent1() {
        // Reads the first stored parent's avatar path, the row the upload for userId "1" is
        // expected to change.
        return StubServer.store().table("network", "parents").get(0).getAsJsonObject()
                .get("head_portrait").getAsString();
    }

    @Test
    public void uploadsPickedPictureAsOwnAvatar() throws Exception {
        PersonalPportraitActivity portrait = open("1", "uploads/head/parent1.png");
        portrait.findViewById(R.id.img_right).performClick();
        // The latest dialog is the picture-source chooser opened by the right icon, and tv_photo
        // picks from the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(portrait).getNextStartedActivityForResult();
        // The gallery picker is started for result with request code 100.
        assertEquals(100, picker.requestCode);

        ArrayList<String> picked = new ArrayList<>();
        picked.add(AccountTestSupport.picture(folder.getRoot(), "me.png"));
        // The picker result carries the chosen file paths as a string list under "select_result".
        shadowOf(portrait).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        AccountTestSupport.waitUntilFinishing(portrait);
        assertTrue(UserConfig.getInstance().isModifyHeader());
        assertTrue(headOfParent1().startsWith("uploads/head/"));
        // The path stays under uploads/head/ but must differ from the old file name, so a new file
        // was stored.
        assertNotEquals("uploads/head/parent1.png", headOfParent1());
        // The bytes the screen uploaded must match what the stub server now serves at the new
        // path.
        assertArrayEquals(AccountTestSupport.uploadedPicture(portrait), AccountTestSupport.served(headOfParent1()));
    }

    @Test
    public void anotherParentsAvatarCannotBeChanged() {
        PersonalPportraitActivity portrait = open("2", "uploads/head/parent2.png");
        // With userId "2" the edit icon is GONE, so no upload can be started.
        assertEquals(View.GONE, portrait.findViewById(R.id.img_right).getVisibility());
    }
}
