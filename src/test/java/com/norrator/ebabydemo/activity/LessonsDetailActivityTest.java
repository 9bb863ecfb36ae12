/*
 * Opens the course detail screen for lessons in the stub server. It checks the header fields
 * filled from the server's answer, the chapter list, the tab pager, and the hand-off of a chapter
 * to the music/video player. setUp resets statics, starts the server and signs in, and tearDown
 * stops the server. Because the detail arrives asynchronously, tests wait on one text view
 * becoming non-empty before asserting. They also lay out the chapter RecyclerView themselves so
 * its rows can be read.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miaml.wxplayer.WxPlayer;
import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;
import com.norrator.ebabydemo.fragment.LessonsCatalogueFragment;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Statics are reset before the server starts and the sign-in runs, so nothing from an
        // earlier test reaches this one.
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads a view's text as a String; the id must name a TextView or the cast fails.
     */
    private static String text(LessonsDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsCourseAndChapterOpensPlayer() throws Exception {
        // as the lessons tab opens it: extra "lessonsId"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailActivity.class).putExtra("lessonsId", "l1");
        // setup() takes the screen through resume, which sends the detail request for "l1".
        final LessonsDetailActivity screen = Robolectric.buildActivity(LessonsDetailActivity.class, intent).setup().get();
        // A non-empty lesson name is taken as the sign the detail has been shown; the remaining
        // fields are asserted without waiting further.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.textView_lesson_name).length() > 0;
            }
        });
        assertEquals("音频课", text(screen, R.id.textView_lesson_type));
        assertEquals("儿歌唱唱跳", text(screen, R.id.textView_lesson_name));
        // The count of three matches the three chapter titles checked below.
        assertEquals("共3节", text(screen, R.id.textView_lesson_info));
        assertEquals("儿歌", text(screen, R.id.tv_tab_one));
        assertEquals("律动", text(screen, R.id.tv_tab_two));
        // Old and current price are both shown as plain decimal strings.
        assertEquals("39.9", text(screen, R.id.textView_old_price));
        assertEquals("19.9", text(screen, R.id.product_prices));

        RecyclerView chapters = (RecyclerView) screen.findViewById(R.id.recycle_lesson_list);
        // The list is laid out by hand so its rows are bound and the chapter titles can be read.
        VideoTestSupport.layOut(chapters);
        assertEquals(Arrays.asList("小星星", "两只老虎", "拍手歌"),
                VideoTestSupport.texts(chapters, R.id.textView_lesson_title));

        // The chapter is found by its title, not its position, and tapping it starts the player.
        VideoTestSupport.row(chapters, R.id.textView_lesson_title, "两只老虎").performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the chapter's relative path and type 1; the default of 0 makes a missing
        // type extra fail the check.
        assertEquals("uploads/lesson/l1-2.mp3", play.getStringExtra("url"));
        assertEquals(1, play.getIntExtra("type", 0));

        // Building the player from the captured intent checks that it passes the path to WxPlayer
        // and hides its empty text.
        MusicVideoActivity player = Robolectric.buildActivity(MusicVideoActivity.class, play).setup().get();
        assertEquals("uploads/lesson/l1-2.mp3", ((WxPlayer) player.findViewById(R.id.wx_player)).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.tv_music_video_empty).getVisibility());
    }

    @Test
    public void chapterPageIsTheCatalogueTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailActivity.class).putExtra("lessonsId", "l1");
        LessonsDetailActivity screen = Robolectric.buildActivity(LessonsDetailActivity.class, intent).setup().get();
        // These checks run right after setup() without any wait, so the tabs and pager adapter
        // must be in place before any server answer is handled.
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout_lessonsdetail);
        ViewPager pages = (ViewPager) screen.findViewById(R.id.viewPager_lessonsdetail);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("课程目录", tabs.getTabAt(0).getText().toString());
        assertEquals("课程介绍", tabs.getTabAt(1).getText().toString());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof LessonsCatalogueFragment);
    }

    @Test
    public void courseWithOneKeywordLeavesTabTwoEmpty() throws Exception {
        // Lesson l3 is given a one-element key_word array before the screen opens, so the screen
        // must handle fewer than two keywords.
        JsonArray oneWord = new JsonArray();
        oneWord.add("科学");
        Store.find(StubServer.store().table("video", "lessons"), "id", "l3").add("key_word", oneWord);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailActivity.class).putExtra("lessonsId", "l3");
        final LessonsDetailActivity screen = Robolectric.buildActivity(LessonsDetailActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the price here, since that is the field this test checks.
                return text(screen, R.id.product_prices).length() > 0;
            }
        });
        assertEquals("科学", text(screen, R.id.tv_tab_one));
        // With only one keyword the second tab label is left as an empty string.
        assertEquals("", text(screen, R.id.tv_tab_two));
        assertEquals("39.9", text(screen, R.id.product_prices));
        RecyclerView chapters = (RecyclerView) screen.findViewById(R.id.recycle_lesson_list);
        VideoTestSupport.layOut(chapters);
        assertEquals("磁铁吸什么", VideoTestSupport.texts(chapters, R.id.textView_lesson_title).get(0));
    }
}
