/*
 * Hosts a LessonsFragment with no arguments in an activity and checks the lesson list that the
 * stub server returns. It polls until three lesson titles are laid out, then compares the section
 * headings, titles and type labels in list order. Finally it taps one card and checks that
 * LessonsDetailActivity starts with that lesson's id.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;
import com.norrator.ebabydemo.activity.LessonsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonsFragmentTest {

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.resetStatics();
        AppTestSupport.startServer();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void lessonsAreGroupedByLabelAndCardOpensDetail() throws Exception {
        // the lessons tab as the main screen opens it (no arguments)
        FragmentActivity host = VideoTestSupport.host(new LessonsFragment());
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recycle_kecheng_list);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays the list out on every poll, so that newly arrived rows are bound before
                // their titles are counted.
                VideoTestSupport.layOut(list);
                return VideoTestSupport.texts(list, R.id.tv_lesson_title).size() == 3;
            }
        });
        // There are two headings for three lessons: lessons are grouped under their label, so one
        // label covers two of them.
        assertEquals(Arrays.asList("语言启蒙", "科学探索"), VideoTestSupport.texts(list, R.id.textView_lesson_list_title));
        assertEquals(Arrays.asList("儿歌唱唱跳", "绘本共读", "神奇的磁铁"), VideoTestSupport.texts(list, R.id.tv_lesson_title));
        assertEquals(Arrays.asList("音频课", "文本课", "视频课"), VideoTestSupport.texts(list, R.id.textView_lesson_type));

        // Picks the card by its title; the card for 绘本共读 carries lesson id l2.
        VideoTestSupport.row(list, R.id.tv_lesson_title, "绘本共读").performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LessonsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("l2", detail.getStringExtra("lessonsId"));
    }
}
