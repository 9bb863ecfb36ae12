// Stand-in for the blink media engine (native lib_blink_so): something that captures frames.
package com.blink;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture();
}
