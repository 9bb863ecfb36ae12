/*
 * Drives PhoneAlbumActivity under Robolectric against the stub server's seeded account data,
 * checking both the rendered album rows and the server's albums and photos tables after each
 * action. setUp seeds and starts the backend through AccountTestSupport, builds the screen, and
 * blocks until the two seeded albums are rendered, so every test starts from a loaded list.
 * tearDown undoes the support state and stops the server. The helpers enterName and longPressThen
 * act on whichever dialog was shown last, so they must be called right after the click that opens
 * that dialog.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.view.CustomTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Photo albums (PhoneAlbumActivity): list, add, rename, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumActivityTest {

    /**
     * Some tests replace this with a newly built screen, and must then re-read list too, because
     * nameAt and longPressThen read rows through that field.
     */
    private PhoneAlbumActivity albums;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Has to come before the activity is built, because the screen requests its albums from
        // the server while it is being set up.
        AccountTestSupport.setUp();
        albums = Robolectric.buildActivity(PhoneAlbumActivity.class).setup().get();
        list = albums.findViewById(R.id.recycle_phone_albun);
        // The album load is asynchronous, so any row assertion made before both seeded albums
        // appear would race the server response.
        AccountTestSupport.waitForRows(list, 2);
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
        // The support state is torn down first and the server is stopped last, so the next test's
        // setUp starts from a fresh server.
        StubServer.stop();
    }

    /**
     * Reads the name label of the row at an adapter position, which follows the server's order: 0
     * is the first seeded album and new albums are appended after it.
     */
    private String nameAt(int position) {
        return AccountTestSupport.text(AccountTestSupport.row(list, position), R.id.tv_phone_album_name_item);
    }

    /** Types a name into the album-name dialog on screen and confirms it. */
    private static void enterName(String name) {
        // getLatestDialog returns the most recently shown dialog, so this only works directly
        // after the click that opened the name dialog. The add flow and the rename flow both reuse
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_phone_album_name)).setText(name);
        // Confirming sends the request asynchronously, so callers wait for the list to change
        // rather than asserting straight away.
        dialog.findViewById(R.id.tv_dialog_add_phone).performClick();
    }

    /** Long-presses the album and taps an action of the bottom dialog. */
    private void longPressThen(int position, int actionId) {
        // A long press puts the screen into selection mode, which the title's right-hand action
        // shows before the bottom action dialog is used.
        AccountTestSupport.row(list, position).performLongClick();
        assertEquals("删除", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());
        // The action id selects rename, delete or cancel inside the action dialog that the long
        // press opened.
        ShadowDialog.getLatestDialog().findViewById(actionId).performClick();
    }

    @Test
    public void listsAlbumsAndOpensOne() {
        // Outside selection mode, the title's right-hand action is the add action.
        assertEquals("添加", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());
        View spring = AccountTestSupport.row(list, 0);
        assertEquals("春游", AccountTestSupport.text(spring, R.id.tv_phone_album_name_item));
        // The count label is built from the album's photo count plus a unit, so 3 photos give "3张"
        // and an empty album gives "0张".
        assertEquals("3张", AccountTestSupport.text(spring, R.id.tv_phone_num));
        assertEquals("生日会", nameAt(1));
        assertEquals("0张", AccountTestSupport.text(AccountTestSupport.row(list, 1), R.id.tv_phone_num));

        spring.performClick();
        Intent detail = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhoneAlbumDeatilActivity.class.getName(), detail.getComponent().getClassName());
        // The id and name extras are those of the first seeded album, which is the pair the detail
        // screen expects to receive.
        assertEquals("a1", detail.getStringExtra("albumId"));
        assertEquals("春游", detail.getStringExtra("albumName"));
    }

    @Test
    public void addsAlbum() throws Exception {
        albums.findViewById(R.id.tv_title_right).performClick();
        enterName("毕业照");
        // A new album is appended, so it lands at position 2 after the two seeded albums, and the
        // server table grows from 2 rows to 3.
        AccountTestSupport.waitForRows(list, 3);
        assertEquals("毕业照", nameAt(2));
        assertEquals(3, StubServer.store().table("account", "albums").size());
    }

    @Test
    public void nameDialogClosedWithBackIsNotShownAgainOnTheNextScreen() throws Exception {
        albums.findViewById(R.id.tv_title_right).performClick();
        // Back closes the name dialog without confirming it, and then the first screen is
        // finished.
        ShadowDialog.getLatestDialog().onBackPressed();
        albums.finish();
        // A new screen is built, and the test checks that its add action opens a dialog attached
        // to this new activity rather than the previous screen's dialog.
        albums = Robolectric.buildActivity(PhoneAlbumActivity.class).setup().get();
        list = albums.findViewById(R.id.recycle_phone_albun);
        AccountTestSupport.waitForRows(list, 2);
        albums.findViewById(R.id.tv_title_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context is a wrapper around its activity, so unwrapping one level must
        // yield the newly built screen.
        assertSame(albums, ((ContextWrapper) dialog.getContext()).getBaseContext());
        enterName("毕业照");
        AccountTestSupport.waitForRows(list, 3);
    }

    @Test
    public void renamesAlbum() throws Exception {
        longPressThen(1, R.id.tv_phone_album_rename);
        // The rename dialog shares its layout with the add dialog, but it carries its own title.
        assertEquals("编辑相册", AccountTestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.tv_dialog_title));
        enterName("生日派对");
        // A rename leaves the row count unchanged, so waitForRows cannot detect it; the test
        // instead polls until row 1 shows the new name.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "生日派对".equals(nameAt(1));
            }
        });
        // Server row 1 holds the renamed album because the table order matches the list order.
        assertEquals("生日派对", StubServer.store().table("account", "albums").get(1).getAsJsonObject()
                .get("album_name").getAsString());
    }

    @Test
    public void deletesAlbumWithItsPhotos() throws Exception {
        // This deletes the first album. The photos table then drops to 0 rows, which shows that
        // the 3 seeded photos all belonged to that album and were deleted along with it.
        longPressThen(0, R.id.tv_delete_phone_albun);
        AccountTestSupport.waitForRows(list, 1);
        assertEquals("生日会", nameAt(0));
        JsonArray left = StubServer.store().table("account", "albums");
        assertEquals(1, left.size());
        assertEquals(0, StubServer.store().table("account", "photos").size());
        // After the deletion the screen returns from selection mode to the add action.
        assertEquals("添加", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());
    }

    @Test
    public void cancelledSelectionIsNotDeletedLater() throws Exception {
        // The test selects row 0, cancels from the action dialog, and then leaves selection mode
        // through the title's back action.
        AccountTestSupport.row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_phone_album).performClick();
        albums.findViewById(R.id.tv_back).performClick(); // "取消" leaves select mode
        assertEquals("添加", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());

        // Deleting row 1 afterwards must remove only that album; if row 0's earlier selection had
        // survived, the first album and its photos would disappear as well.
        longPressThen(1, R.id.tv_delete_phone_albun);
        AccountTestSupport.waitForRows(list, 1);
        assertEquals("春游", nameAt(0));
        // All 3 photos remain because they belong to the album that was kept.
        assertEquals(3, StubServer.store().table("account", "photos").size());
    }

    @Test
    public void emptyListOffersTheAddButton() throws Exception {
        // Index 1 is removed before index 0 so that the first removal does not shift the second
        // index.
        StubServer.store().table("account", "albums").remove(1);
        StubServer.store().table("account", "albums").remove(0);
        // A second screen is built over the emptied table; the one built in setUp is ignored from
        // here on.
        albums = Robolectric.buildActivity(PhoneAlbumActivity.class).setup().get();
        list = albums.findViewById(R.id.recycle_phone_albun);
        final View add = albums.findViewById(R.id.tv_add_phone_albun);
        // With no rows to count, the test waits for the empty-state add button to become visible
        // instead.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, albums.findViewById(R.id.img_empty).getVisibility());
        // In the empty state the title's right-hand action is blank, so the centred add button is
        // the only way to add an album.
        assertEquals("", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());

        add.performClick();
        enterName("第一个相册");
        AccountTestSupport.waitForRows(list, 1);
        // Once there is a row, the centred button hides and the add action returns to the title.
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("添加", ((CustomTitle) albums.findViewById(R.id.title_phone_album)).getTittleRight());
    }
}
