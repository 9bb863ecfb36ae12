/*
 * Opens PhoneAlbumDeatilActivity for the seeded album a1 with the same extras the album list
 * sends, then waits for it to load its photos from the stub server. The outer list alternates a
 * date header row with a row holding a nested photo grid, one pair per day. Tests cover this
 * grouping, uploading images returned by the picker that request code 100 launches, and deleting
 * selected photos across days in edit mode, and they compare the screen with the server's photos
 * table.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.view.CustomTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Photos of one album (PhoneAlbumDeatilActivity), opened from the album list with albumId/albumName. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumDeatilActivityTest {

    /**
     * Holds the image files handed back as the picker result; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhoneAlbumDeatilActivity detail;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.setUp();
        Intent intent = new Intent().putExtra("albumId", "a1").putExtra("albumName", "春游");
        detail = Robolectric.buildActivity(PhoneAlbumDeatilActivity.class, intent).setup().get();
        list = detail.findViewById(R.id.recycle_phone_album_detail);
        // 4 rows are two days, each a header plus its grid.
        AccountTestSupport.waitForRows(list, 4);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        StubServer.stop();
    }

    /** The photo grid under a date header. */
    private RecyclerView grid(int position) {
        // The grid is nested in an outer row, so it is laid out explicitly before anything reads
        // its child rows.
        RecyclerView grid = AccountTestSupport.row(list, position).findViewById(R.id.recycle_item_phone_album_detail);
        AccountTestSupport.layout(grid);
        return grid;
    }

    /**
     * Filters the shared photos table by album_id, because other albums' photos can also be stored
     * in it.
     */
    private static int photosOfA1() {
        JsonArray photos = StubServer.store().table("account", "photos");
        int n = 0;
        for (int i = 0; i < photos.size(); i++) {
            if ("a1".equals(photos.get(i).getAsJsonObject().get("album_id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private String titleRight() {
        return ((CustomTitle) detail.findViewById(R.id.title_phone_album_detail)).getTittleRight();
    }

    @Test
    public void groupsPhotosByDay() {
        // Headers sit at even positions and grids at odd ones, newest day first: the later day has
        // 1 photo and the earlier day has 2.
        assertEquals("  11 月 17 日", AccountTestSupport.text(AccountTestSupport.row(list, 0), R.id.tv_phone_albun_name));
        assertEquals(1, grid(1).getAdapter().getItemCount());
        assertEquals("  11 月 15 日", AccountTestSupport.text(AccountTestSupport.row(list, 2), R.id.tv_phone_albun_name));
        assertEquals(2, grid(3).getAdapter().getItemCount());
    }

    @Test
    public void uploadsPickedPhotos() throws Exception {
        detail.findViewById(R.id.tv_add_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        // The screen launches the picker with request code 100 and matches on it when the result
        // comes back.
        assertEquals(100, picker.requestCode);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AccountTestSupport.picture(folder.getRoot(), "a.png"));
        picked.add(AccountTestSupport.picture(folder.getRoot(), "b.png"));
        // The picker result carries the chosen file paths in the select_result string list.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));

        // 6 rows are a new header and grid for the upload day placed ahead of the 4 existing rows.
        AccountTestSupport.waitForRows(list, 6); // today's group comes first
        // 3 seeded photos plus 2 uploads gives 5.
        assertEquals(5, photosOfA1());
        assertEquals(2, grid(1).getAdapter().getItemCount());
        for (JsonElement photo : StubServer.store().table("account", "photos")) {
            String path = photo.getAsJsonObject().get("path").getAsString();
            // Seeded photos have paths matching this pattern. Every other row is a new upload,
            // whose served bytes must equal the picture the activity sent.
            if (!path.matches("uploads/album/p\\d\\.jpg")) {
                assertArrayEquals(AccountTestSupport.uploadedPicture(detail), AccountTestSupport.served(path));
            }
        }
    }

    @Test
    public void selectsAndDeletesPhotosOfEveryDay() throws Exception {
        assertEquals("编辑", titleRight());
        // The first tap on the title action enters edit mode and turns the action into delete.
        detail.findViewById(R.id.tv_title_right).performClick();
        assertEquals("删除", titleRight());
        AccountTestSupport.row(grid(1), 0).performClick(); // p3, 17 Nov
        AccountTestSupport.row(grid(3), 0).performClick(); // p2, 15 Nov
        // A checked box confirms that a tap in edit mode selects the photo instead of opening it.
        assertTrue(((CheckBox) AccountTestSupport.row(grid(3), 0).findViewById(R.id.checkbox_show_selector_img)).isChecked());

        // Deleting one photo from each day empties the 1-photo day, so its header and grid go away
        // and the outer list falls from 4 rows to 2.
        detail.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // Only p1 remains in the table, and leaving edit mode restores the edit action.
        assertEquals(1, photosOfA1());
        assertEquals("p1", StubServer.store().table("account", "photos").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("编辑", titleRight());
    }
}
