// Stand-in for the demo video player manager (com.xiao.nicevideoplayer.NiceVideoPlayerManager): nothing ever plays, so nothing to release or leave.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public void releaseNiceVideoPlayer() {
    }

    /** Back is consumed only by a player in full screen or a small window; none ever is. */
    public boolean onBackPressd() {
        return false;
    }
}
