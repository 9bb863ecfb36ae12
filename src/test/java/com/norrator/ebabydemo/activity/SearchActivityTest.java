/*
 * Follows the contact search path from the contacts screen: its search box starts SearchActivity,
 * typed text filters contacts into grouped rows, and tapping a result opens that person's home
 * page. FeedTestSupport.setUp seeds the server, and AddressBookActivityTest.open loads the
 * contacts that are searched.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Contact search (SearchActivity), opened from the contacts' search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void findsContactsAndOpensTheirPage() throws Exception {
        AddressBookActivity contacts = AddressBookActivityTest.open();
        contacts.findViewById(R.id.searchView).performClick();
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        // The search screen is built from the exact intent the contacts screen started, so any
        // extras it sent reach the search.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycle_search);
        ((EditText) search.findViewById(R.id.edit_search)).setText("老师");
        // The count is asserted right after setText with no idling, so the filtering has to happen
        // synchronously. Row 0 is the group header and row 2 is a matching contact.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("联系人", ((TextView) FeedTestSupport.row(list, 0)
                .findViewById(R.id.tv_message_search_group_name)).getText().toString());
        assertEquals("陈老师", ((TextView) FeedTestSupport.row(list, 2)
                .findViewById(R.id.tv_message_search_name)).getText().toString());

        FeedTestSupport.row(list, 2).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The user's id and type and the fromPage value come from the tapped contact row and tell
        // the home page where it was opened from.
        assertEquals("t2", next.getStringExtra("userId"));
        assertEquals("1", next.getStringExtra("userType"));
        assertEquals("contacts", next.getStringExtra("fromPage"));
    }
}
