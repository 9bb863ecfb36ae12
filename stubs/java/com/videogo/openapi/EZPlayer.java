// Stand-in for the cloud-camera SDK player (com.videogo.openapi.EZPlayer): plays nothing, reports its states to the handler.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    /** Handler message codes */
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_VIDEO_SIZE_CHANGED = 134;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private boolean playing;
    private boolean released;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /** Posts "playing" (102) and the picture size (134), or "failed" (103) once released or without a serial. */
    public boolean startRealPlay() {
        if (handler == null) {
            return false;
        }
        if (released || deviceSerial.length() == 0) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.errorCode = 400002;
            errorInfo.moduleCode = "realplay";
            errorInfo.description = "device not playable";
            errorInfo.sulution = "";
            handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, errorInfo).sendToTarget();
            return false;
        }
        playing = true;
        handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS).sendToTarget();
        // This stub always reports a fixed size here, while the SDK reports the size of the
        // stream's picture.
        handler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, "1280:720").sendToTarget();
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A blank frame. */
    public Bitmap capturePicture() {
        // This stub always returns a blank 16 by 9 bitmap, while the SDK captures the frame being
        // played.
        return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        playing = false;
        released = true;
        handler = null;
        surfaceHolder = null;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
