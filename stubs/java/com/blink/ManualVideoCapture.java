// Stand-in for the blink media engine (native lib_blink_so): a capturer fed by another capturer's frames.
package com.blink;

public class ManualVideoCapture implements VideoCapturer {
    public boolean capturing;

    public void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }
}
