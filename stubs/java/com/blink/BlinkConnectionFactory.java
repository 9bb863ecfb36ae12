// Stand-in for the blink media engine (native lib_blink_so): makes sources, tracks and connections in plain Java.
package com.blink;

import android.content.Context;

public class BlinkConnectionFactory {
    public static class Options {
        public boolean disableNetworkMonitor;
        public boolean disableEncryption;
    }

    public static boolean globalsInitialized;
    public static String fieldTrials;

    public final Options options;
    public int agcConfig;
    public boolean externalEncrypt;
    public String recordingPath;
    public boolean disposed;

    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio, boolean initializeVideo,
                                                   boolean videoHwAcceleration) {
        globalsInitialized = true;
        return true;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public BlinkConnectionFactory(Options options) {
        this.options = options;
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localContext, EglBase.Context remoteContext) {
    }

    public void setDefaultAgcConfig(int config) {
        agcConfig = config;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public BlinkConnection createBlinkConnection(BlinkConnection.RTCConfiguration configuration,
                                                 MediaConstraints constraints, BlinkConnection.Observer observer) {
        return new BlinkConnection(configuration, observer);
    }

    public void setExternalEncrypt(boolean enable) {
        externalEncrypt = enable;
    }

    /** 0 = started. */
    public int startAudioRecording(String path) {
        recordingPath = path;
        return 0;
    }

    public int stopAudioRecording() {
        recordingPath = null;
        return 0;
    }

    public void dispose() {
        disposed = true;
    }
}
