/*
 * Tests the contacts screen: the grouped list, filtering by name or pinyin, and picking a contact.
 * open starts the screen with fromPage "comment" and idles until the adapter has rows. type sets
 * the search text, and counts are asserted right after it without idling, so the filtering is
 * expected to finish inside setText. A row click finishes the screen with RESULT_OK and a User in
 * "userInfo".
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Contacts (AddressBookActivity): grouped list, filter by name or pinyin, pick for a mention. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    private AddressBookActivity screen;
    /**
     * Both fields are set by the test before name or type is called, since those read them.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** As the publish and comment screens start it after an "@". */
    static AddressBookActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class)
                .putExtra("fromPage", "comment");
        AddressBookActivity screen = Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.rv_list_address_book);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows arrive asynchronously, so open waits until the adapter holds at least one.
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return screen;
    }

    private String name(int position) {
        View row = FeedTestSupport.row(list, position);
        TextView name = row.findViewById(R.id.tv_contacts_name);
        if (name == null) {
            // Group header rows have no contact-name view, so the header's own text view is read
            // instead.
            name = row.findViewById(R.id.tv_contacs_group_name);
        }
        return name.getText().toString();
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.searchView)).setText(text);
    }

    @Test
    public void groupsFiltersAndPicksAContact() throws Exception {
        screen = open();
        list = screen.findViewById(R.id.rv_list_address_book);
        // Two headers, each followed by its contacts: 老师 with two teachers, then 家长 with two
        // parents, six rows in all.
        String[] rows = {"老师", "刘老师", "陈老师", "家长", "李爸爸", "张妈妈"};
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], name(i));
        }

        type("li"); // pinyin prefix: li ba ba, liu lao shi
        // Matching rows come back without headers: two contacts and no group rows.
        assertEquals(2, list.getAdapter().getItemCount());
        type("lix"); // no match: every contact again, grouped
        assertEquals(rows.length, list.getAdapter().getItemCount());
        assertEquals("老师", name(0));
        type("");
        assertEquals(rows.length, list.getAdapter().getItemCount());
        assertEquals("家长", name(3));
        type("lib");
        // "lib" matches only 李爸爸 (li ba ba), who is alone at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李爸爸", name(0));

        // Position 0 is the filtered list's only row, so the click picks 李爸爸.
        FeedTestSupport.row(list, 0).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        User picked = (User) shadowOf(screen).getResultIntent().getSerializableExtra("userInfo");
        assertEquals("2", picked.getUserId());
        // The nickname comes back with a trailing space after the name.
        assertEquals("李爸爸 ", picked.getNickName());
        assertEquals("2", picked.getType());
    }
}
