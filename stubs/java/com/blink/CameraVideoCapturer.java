// Stand-in for the blink media engine (native lib_blink_so): a camera capturer.
package com.blink;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    interface CameraEventsHandler {
    }

    void switchCamera(CameraSwitchHandler handler);

    void setManualCaptureDataObserver(ManualVideoCapture observer);
}
