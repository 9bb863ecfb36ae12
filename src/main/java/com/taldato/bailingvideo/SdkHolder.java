package com.taldato.bailingvideo;

/**
 * Entry of the SDK for the app: version, the app's connection listener and video callback, and
 * the shared enums.
 */
public class SdkHolder {
    private static final String VERSION = "1.0";
    private static SdkHolder instance;
    /**
     * Both are null until the app sets them, so callers must check.
     */
    private ConnectionListener listener;
    private VideoCallback callback;

    public enum TransportType {
        QUIC, TCP
    }

    public enum UserType {
        /**
         * The two enums list the same names in opposite order, so their ordinals do not match.
         */
        Blink_User_Normal, Blink_User_Observer
    }

    public enum CallMode {
        Blink_User_Observer, Blink_User_Normal
    }

    /** Connection state codes, e.g. 5003 when the media engine cannot start. */
    public interface ConnectionListener {
        void onConnectionStateChanged(int state);
    }

    public interface VideoCallback {
        void OnNotifyUserVideoDestroyed(String userId);
    }

    /**
     * synchronized so concurrent first calls still make a single instance.
     */
    public static synchronized SdkHolder getInstance() {
        if (instance == null) {
            instance = new SdkHolder();
        }
        return instance;
    }

    public String getVersion() {
        return VERSION;
    }

    public ConnectionListener getListener() {
        return listener;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public VideoCallback getCallback() {
        return callback;
    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }
}
