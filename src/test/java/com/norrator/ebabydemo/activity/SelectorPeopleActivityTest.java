/*
 * Checks that picking a row in SelectorPeopleActivity saves the chosen relationship name in
 * UserConfig and then finishes the screen.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relationship pick (SelectorPeopleActivity) of the baby page. */
@RunWith(RobolectricTestRunner.class)
public class SelectorPeopleActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets statics so the UserConfig singleton does not carry a name over from an earlier
        // test.
        AppTestSupport.resetStatics();
    }

    @Test
    public void pickSavesTheRelationship() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectorPeopleActivity.class)
                .putExtra("name", "妈妈");
        SelectorPeopleActivity screen = Robolectric.buildActivity(SelectorPeopleActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_selector_people);
        // 7 choices are listed, and row 1 is the one whose name ends up saved.
        assertEquals(7, list.getAdapter().getItemCount());
        FeedTestSupport.row(list, 1).performClick();
        assertEquals("爸爸", UserConfig.getInstance().getName());
        assertTrue(screen.isFinishing());
    }
}
