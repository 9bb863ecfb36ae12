// Stand-in for the blink media engine (native lib_blink_so): a video source fed by a capturer.
package com.blink;

public class VideoSource {
    public final VideoCapturer capturer;
    public int width, height, fps;
    public boolean disposed;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void dispose() {
        disposed = true;
    }
}
