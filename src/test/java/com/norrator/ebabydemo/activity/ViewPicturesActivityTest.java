/*
 * Opens the full-screen picture viewer with a list of relative picture paths in the "image" extra.
 * It checks that the ViewPager gets one page per path, and that the last page can be selected.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Full-screen pictures (ViewPicturesActivity). */
@RunWith(RobolectricTestRunner.class)
public class ViewPicturesActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    @Test
    public void onePagePerPicture() {
        // Three paths, so the adapter must report 3 pages.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("uploads/dynamic/d4_0.jpg",
                "uploads/dynamic/d4_1.jpg", "uploads/dynamic/d4_2.jpg"));
        // The extra is passed as a serializable ArrayList of strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPicturesActivity.class)
                .putExtra("image", pictures);
        ViewPicturesActivity screen = Robolectric.buildActivity(ViewPicturesActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; the pager must accept it as current.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
