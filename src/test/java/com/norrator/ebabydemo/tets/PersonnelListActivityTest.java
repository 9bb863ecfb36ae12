/*
 * Opens PersonnelListActivity against the stub server, waits for its three-row list, and checks
 * that row taps and the select-all label stay in step. A tap toggles the checked flag of that
 * row's data item. The select-all label's left drawable shows demo_selector_all only when every
 * row is checked, and demo_no_select otherwise. Tapping the label checks all rows, and unchecking
 * any one row turns the icon back.
 */
package com.norrator.ebabydemo.tets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The wristband picker: list from the server, row checks and select-all. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelListActivityTest {

    private PersonnelListActivity screen;
    private BaseQuickAdapter adapter;
    private TextView selectAll;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        screen = Robolectric.buildActivity(PersonnelListActivity.class).setup().get();
        adapter = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.recycleview_list_personal)).getAdapter();
        selectAll = screen.findViewById(R.id.tv_all);
        // The list loads asynchronously, so setUp polls the adapter until all three rows are in
        // before any test runs.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() == 3;
            }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void tap(int position) {
        // The listener is called directly with a null view, so the handler is expected to work
        // from the adapter and the position alone.
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
    }

    private int selectAllIcon() {
        // Index 0 of getCompoundDrawables is the left drawable; the shadow reports the resource id
        // it was created from, which tells the two icons apart.
        return shadowOf(selectAll.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private boolean checked(int position) {
        // The checked state is read from the data item, not from the row view.
        return ((PersonnelResponse.PersonItem) adapter.getData().get(position)).isChecked();
    }

    @Test
    public void checkingEveryBraceletMarksAllSelected() {
        assertEquals("手环A01", ((PersonnelResponse.PersonItem) adapter.getData().get(0)).getName());
        tap(0);
        tap(1);
        assertTrue(checked(0));
        // With two of three rows checked, the label still shows the not-all icon.
        assertEquals(R.drawable.demo_no_select, selectAllIcon());
        tap(2);
        assertEquals(R.drawable.demo_selector_all, selectAllIcon());
    }

    @Test
    public void selectAllThenUncheckingOneClearsTheAllMark() {
        selectAll.performClick();
        assertTrue(checked(0) && checked(1) && checked(2));
        assertEquals(R.drawable.demo_selector_all, selectAllIcon());

        tap(0);
        assertFalse(checked(0));
        assertEquals(R.drawable.demo_no_select, selectAllIcon());
        // Checking that row again restores the all-selected icon without pressing select-all.
        tap(0);
        assertEquals(R.drawable.demo_selector_all, selectAllIcon());
    }
}
