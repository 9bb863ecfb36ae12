/*
 * Robolectric tests of the first-launch guide: a three-page pager with one dot per page and a
 * start button shown only on the last page. The guide reads a first-launch flag from UserConfig.
 * Tapping start clears the flag and opens login, and once it is cleared the guide goes straight to
 * login without showing its pages. setUp resets statics, so each test begins with the flag still
 * set, as the second test asserts.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    private static int dotRes(LinearLayout dots, int i) {
        // Dots differ only by background, so this reads the drawable resource the dot's background
        // was created from.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startButtonShowsOnLastPageAndDotsFollow() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        LinearLayout dots = guide.findViewById(R.id.guide_ll_point);
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Dot 0 starts selected and the start button is hidden on the first page.
        assertEquals(R.drawable.dot_selector, dotRes(dots, 0));
        assertEquals(View.GONE, start.getVisibility());

        // The dots and button are checked right after setCurrentItem, without idling, so the
        // page-change handling must run at once.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.dot_unselect, dotRes(dots, 0));
        assertEquals(R.drawable.dot_selector, dotRes(dots, 1));
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(R.drawable.dot_selector, dotRes(dots, 2));
        assertEquals(View.VISIBLE, start.getVisibility());
        // Going back from the last page hides the start button again.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void startOpensLoginAndMarksFirstLaunchDone() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(2);
        assertTrue(UserConfig.getInstance().isFirstLaunch());
        guide.findViewById(R.id.guide_ib_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Tapping start clears the flag, the same state the next test sets with
        // markFirstLaunchDone.
        assertFalse(UserConfig.getInstance().isFirstLaunch());
    }

    @Test
    public void laterLaunchGoesStraightToLogin() {
        // With the flag already cleared, the guide starts login and finishes during setup, without
        // any tap.
        UserConfig.getInstance().markFirstLaunchDone();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
