// Stand-in for the blink media engine (native lib_blink_so): two virtual cameras ("front", "back") that capture nothing.
package com.blink;

import java.util.Collections;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {"front", "back"};
    }

    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return Collections.singletonList(new CameraEnumerationAndroid.CaptureFormat(640, 480, 30));
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    static class Capturer implements CameraVideoCapturer {
        boolean front;
        boolean capturing;

        Capturer(boolean front) {
            this.front = front;
        }

        public void startCapture(int width, int height, int framerate) {
            capturing = true;
        }

        public void stopCapture() {
            capturing = false;
        }

        public void switchCamera(CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) {
                handler.onCameraSwitchDone(front);
            }
        }

        public void setManualCaptureDataObserver(ManualVideoCapture observer) {
        }
    }
}
