/*
 * Opens the video screen as the feed screens do, with the address in the "url" extra. It checks
 * that the screen passes the address unchanged to its WxPlayer view, and that the player's close
 * view finishes the activity.
 */
package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miaml.wxplayer.WxPlayer;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.VideoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoActivirtyTest {

    @Before
    public void setUp() throws Exception {
        // Clears static state left by earlier tests; no server is needed, as the address is only
        // handed to the player.
        VideoTestSupport.resetStatics();
    }

    @Test
    public void playsGivenUrlAndCloseFinishes() {
        // as the feed screens open it: extra "url"
        String url = "http://127.0.0.1/uploads/video/v1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivirty.class).putExtra("url", url);
        VideoActivirty screen = Robolectric.buildActivity(VideoActivirty.class, intent).setup().get();
        WxPlayer player = (WxPlayer) screen.findViewById(R.id.wx_player);
        // The player must hold exactly the address given in the extra.
        assertEquals(url, player.getVideoPath());

        // The close view comes from the player itself, not from the activity's layout.
        player.getCloseView().performClick();
        assertTrue(screen.isFinishing());
    }
}
