/*
 * Opens the local video screen with no intent extras, after resetting VideoTestSupport statics,
 * and checks that tapping its search box starts SerachActivity.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
    }

    @Test
    public void searchBoxOpensSearch() {
        // no code starts this screen; opened without extras
        LocalVideoActivity screen = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        // getNextStartedActivity returns the oldest launch not yet read, so the search screen must
        // be the first activity started since setup.
        screen.findViewById(R.id.et_sreach).performClick();
        assertEquals(SerachActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
