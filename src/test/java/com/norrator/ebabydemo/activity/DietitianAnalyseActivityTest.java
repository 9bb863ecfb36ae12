package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import com.norrator.ebabydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The dietitian's analysis of a week, opened from a week card with the extra "content" (HTML). */
@RunWith(RobolectricTestRunner.class)
public class DietitianAnalyseActivityTest {

    @Before
    public void setUp() throws Exception {
        // Fresh seed data and parent 1 signed in for each test.
        DietScreens.signedIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void analysisShowsTheTextOrSaysThereIsNone() {
        DietitianAnalyseActivity screen = DietScreens.start(DietitianAnalyseActivity.class,
                DietScreens.intent(DietitianAnalyseActivity.class).putExtra("content", "<p>秋季干燥，多喝粥汤。</p>"));
        // trim() is needed because the HTML paragraph tag leaves trailing line breaks in the
        // rendered text.
        assertEquals("秋季干燥，多喝粥汤。", DietScreens.text(screen.getWindow().getDecorView(),
                R.id.tv_analyse_content).trim());

        // the week card passes null while the cookbook has not loaded
        DietitianAnalyseActivity empty = DietScreens.start(DietitianAnalyseActivity.class,
                DietScreens.intent(DietitianAnalyseActivity.class).putExtra("content", (String) null));
        // A null extra shows the fallback text, which has no HTML around it and needs no trim.
        assertEquals("暂无营养分析", DietScreens.text(empty.getWindow().getDecorView(), R.id.tv_analyse_content));
    }
}
