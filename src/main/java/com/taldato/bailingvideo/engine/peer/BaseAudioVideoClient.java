/*
 * Builds and owns the local media side of a call: a connection factory backed by a native library
 * that is loaded once per class, an audio track, a camera video track and a downscaled tiny copy
 * of that video. The constructor starts the task runner, then creates the factory, followed in
 * order by the audio constraints, camera capturer, audio track, video track and tiny track.
 * Subclasses decide how many peer sessions exist by overriding getConnection, closeConnections and
 * hasConnections, and each session is built with the factory and the streams from
 * createLocalStream. Track toggles, camera switching, publishing and release go through the task
 * runner, while capture start/stop and recording run on the caller's thread.
 */
package com.taldato.bailingvideo.engine.peer;

import android.content.Context;
import android.os.Build;

import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.engine.binstack.sniffer.IdGenerator;
import com.taldato.bailingvideo.engine.binstack.sniffer.PingUtils;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.binstack.sniffer.StreamInfo;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;
import com.taldato.bailingvideo.engine.context.EngineConfig;
import com.taldato.bailingvideo.engine.view.VideoViewManager;
import com.blink.AudioSource;
import com.blink.AudioTrack;
import com.blink.BlinkConnectionFactory;
import com.blink.Camera1Enumerator;
import com.blink.CameraEnumerationAndroid;
import com.blink.CameraEnumerator;
import com.blink.CameraVideoCapturer;
import com.blink.EglBase14;
import com.blink.ManualVideoCapture;
import com.blink.MediaCodecVideoEncoder;
import com.blink.MediaConstraints;
import com.blink.MediaStream;
import com.blink.VideoSource;
import com.blink.VideoTrack;
import com.blink.voiceengine.BlinkAudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that never builds a PeerConnectionSession itself; subclasses supply all session
 * bookkeeping.
 */
public abstract class BaseAudioVideoClient {
    /**
     * Package-visible so subclasses can pass it into each PeerConnectionSession; null until
     * createConnectionFactory succeeds, and null again after releaseResources.
     */
    BlinkConnectionFactory connectionFactory;
    /**
     * Is handed the work of the setters, publish, switchCamera and release instead of running it
     * inline, and also receives the init-failure callback.
     */
    TaskRunner taskRunner;
    ClientListener listener;
    /**
     * Main camera capturer. It stays null when no device yields one, and in that case no video or
     * tiny track is created.
     */
    private CameraVideoCapturer videoCapturer;
    /**
     * Registered as the frame observer on videoCapturer, and feeds the tiny video source.
     */
    private ManualVideoCapture manualCapture;
    /**
     * Built by setAudioConstraints and read by createAudioTrack.
     */
    private MediaConstraints mediaConstraints;
    private VideoTrack videoTrack;
    private VideoTrack tinyVideoTrack;
    private AudioTrack audioTrack;
    private VideoSource videoSource;
    /**
     * Static, so one tiny source is shared by every instance; releaseResources disposes it and
     * clears it for all of them.
     */
    private static VideoSource tinyVideoSource;
    private AudioSource audioSource;
    private Context appContext;
    // Default AGC configuration per device model
    private static final Map<String, Integer> agcByModel = new HashMap<String, Integer>();
    static {
        agcByModel.put("Nexus 5", 6);
    }

    /**
     * Default AGC level sent to the factory, overridden only by a matching device model entry.
     */
    private int agcConfig = 12;

    /**
     * Set only by the static block below, which runs once when the class is first initialized.
     */
    static boolean nativeLoaded = false;
    static {
        try {
            // An exception caught here is rethrown as a RuntimeException, which stops class
            // initialization, so no instance can exist without the library.
            System.loadLibrary("_blink_so");
            nativeLoaded = true;
            SnifferLog.logInfo("AudioVideoClient", "'lib_blink_so.so' loaded!");
        } catch (Exception e) {
            e.printStackTrace();
            nativeLoaded = false;
            throw new RuntimeException("load 'lib_blink_so.so' failed!!");
        }
    }

    public BaseAudioVideoClient(Context appContext, TaskRunner taskRunner,
                                ClientListener listener) {
        this.appContext = appContext;
        this.listener = listener;
        this.taskRunner = taskRunner;
        // Started before the factory is built because the init-failure path posts a listener
        // callback onto this runner.
        taskRunner.start();
        // All media setup runs inside the super constructor, so a subclass's own field
        // initializers have not run yet at this point.
        createConnectionFactory(this.appContext);
    }

    /**
     * True once factory, audio and camera setup finished without an exception; subclasses only log
     * when it is false.
     */
    boolean ready = false;
    /**
     * Built by createLocalStream and passed to each session the subclasses create afterwards.
     */
    MediaStream localStream;
    /**
     * Only created when PingUtils.pingEnabled is set at createLocalStream time; otherwise sessions
     * receive null.
     */
    MediaStream tinyLocalStream;
    /**
     * Stream id to StreamInfo; the relay subclass closes its shared session when this map becomes
     * empty.
     */
    public HashMap<String, StreamInfo> streamInfos = new HashMap<String, StreamInfo>();
    /**
     * Set when EGL hardware acceleration options were applied; setupCamera reads it to pick the
     * Camera1Enumerator flag.
     */
    boolean hwAccelEnabled = false;
    public ArrayList<String> streamIds = new ArrayList<String>();

    public void addStreamId(String streamId) {
        if (streamIds == null) {
            return;
        }
        // Duplicates are ignored, so each id appears at most once and keeps its first insertion
        // position.
        if (!streamIds.contains(streamId)) {
            streamIds.add(streamId);
        }
    }

    public void removeStreamId(String streamId) {
        if (streamIds == null) {
            return;
        }
        // Removes the first match; an unknown id leaves the list unchanged.
        streamIds.remove(streamId);
    }

    public void clearStreamIds() {
        if (streamIds == null) {
            return;
        }
        streamIds.clear();
    }

    private void createConnectionFactory(Context appContext) {
        try {
            if (nativeLoaded == false) {
                SnifferLog.errorTagged("AudioVideoClient", ".so library file has not been loaded!");
                return;
            }
            SnifferLog.infoTagged("AudioVideoClient", "createBlinkConnectionFactory");
            // A repeat call keeps the existing factory and skips every later step, including audio
            // and camera setup.
            if (connectionFactory != null) {
                SnifferLog.infoTagged("AudioVideoClient", "factory is not null!");
                return;
            }

            BlinkAudioManager
                    .setBlacklistDeviceForOpenSLESUsage(true);
            // On failure no factory is built and ready stays false; the SDK listener, if one is
            // set, receives code 5003 through the task runner.
            boolean init = BlinkConnectionFactory.initializeAndroidGlobals(appContext,true,true,true);
            if (init == false) {
                SnifferLog.errorTagged("init", "BlinkConnectionFactory init fail!");
                if (taskRunner != null
                        && SdkHolder.getInstance().getListener() != null) {
                    taskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            SdkHolder.getInstance().getListener()
                                    .onConnectionStateChanged(5003);
                        }
                    });
                }

                return;
            }
            BlinkConnectionFactory.Options opt = new BlinkConnectionFactory.Options();

            BlinkConnectionFactory
                    .initializeFieldTrials("WebRTC-ImprovedBitrateEstimate/Enabled/WebRTC-FlexFEC-03/Enabled/");
            opt.disableNetworkMonitor = true;
            // Encryption is disabled exactly when the app config turns it off.
            opt.disableEncryption = !EngineConfig.AppConfig.encryptionEnabled;
            connectionFactory = new BlinkConnectionFactory(opt);
            SnifferLog.errorTagged("AudioVideoClient",
                    "isH264Supported = " + MediaCodecVideoEncoder.isH264HwSupported());
            // Needs both EGL14 support and a shared EGL context from VideoViewManager.
            // hwAccelEnabled must be set here, before setupCamera reads it.
            if (EglBase14.isEGL14Supported() && VideoViewManager.eglContext != null) {
                SnifferLog.infoTagged("AudioVideoClient", "setVideoHwAccelerationOptions");
                connectionFactory.setVideoHwAccelerationOptions(VideoViewManager.eglContext, VideoViewManager.eglContext);
                hwAccelEnabled = true;
            }
            // Order matters: the constraints must exist before setupCamera creates the audio track
            // from them.
            setAudioConstraints();
            setupCamera();
            // ready is set even when setupCamera found no camera. In that case only the audio track
            // exists.
            ready = true;
            SnifferLog.logInfo("--xxxxxxx-- Build Model : " + Build.MODEL);
            // Model lookup, e.g. a Build.MODEL of "Nexus 5" gives 6, and any model without an
            // entry keeps 12.
            if (agcByModel.get(Build.MODEL) != null) {
                agcConfig = agcByModel.get(Build.MODEL);
                SnifferLog.logInfo("--xxxxxxx---x-x-x-- Build agcDefaultConfig : "
                        + agcByModel.get(Build.MODEL));
            }

            connectionFactory.setDefaultAgcConfig(agcConfig);
            SnifferLog.logInfo("AudioVideoClient",
                    "--xxxxxxx Java AGC set: " + agcConfig);
        } catch (Exception e) {
            // Any exception leaves ready false, but a factory that was already constructed stays
            // assigned.
            ready = false;
            e.printStackTrace();
        }
    }

    private int cameraCount;
    private StreamInfo streamInfo;

    /**
     * The order matters. The tiny track hooks into videoCapturer, so the main capturer and track
     * must come first. Audio is created whether or not a camera was found.
     */
    private void setupCamera() {
        Camera1Enumerator enumerator;
        try {
            // The enumerator flag follows hwAccelEnabled, e.g. true when the factory was given the
            // EGL contexts.
            if (hwAccelEnabled) {
                enumerator = new Camera1Enumerator(true);
            } else {
                enumerator = new Camera1Enumerator(false);
            }
            pickCamera(enumerator);
            createAudioTrack();
            // Without a capturer only the audio track exists, and the video and tiny fields stay
            // null.
            if (videoCapturer == null) {
                SnifferLog.errorTagged("AudioVideoClient", "videoCapture is null");
                return;
            }
            createVideoTrack(videoCapturer);
            createTinyVideoTrack();
        } catch (Exception e) {
            // Exceptions from any step are swallowed here, so a failure in createAudioTrack skips
            // the video tracks while createConnectionFactory still sets ready.
            e.printStackTrace();
        }

    }

    /**
     * Requires a built factory. Calling this again replaces both streams, but sessions created
     * earlier were built with the previous stream objects.
     */
    public void createLocalStream(String ownerId) {
        localStream = connectionFactory.createLocalMediaStream(ownerId);

        // The tiny stream id is ownerId plus "_tiny", e.g. owner "u1" gives "u1_tiny".
        if (PingUtils.pingEnabled) {
            tinyLocalStream = connectionFactory.createLocalMediaStream(ownerId + "_tiny");
        }
        if (videoTrack != null) {
            localStream.addTrack(videoTrack);
        }
        if (audioTrack != null) {
            localStream.addTrack(audioTrack);
        }

        // Uses the same flag check as above, so tinyLocalStream is non-null whenever a track is
        // added to it here.
        if (tinyVideoTrack != null && PingUtils.pingEnabled) {
            tinyLocalStream.addTrack(tinyVideoTrack);
        }
    }

    private void pickCamera(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // Counts every device, front-facing or not; switchCameraNow needs at least 2.
        cameraCount = deviceNames.length;
        SnifferLog.infoTagged("AudioVideoClient", "Looking for front facing cameras.");
        // The first pass prefers front-facing devices and stops at the first one that yields a
        // capturer; the format loop only logs.
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                List<CameraEnumerationAndroid.CaptureFormat> formatList = enumerator.getSupportedFormats(deviceName);
                for (CameraEnumerationAndroid.CaptureFormat format : formatList) {
                    SnifferLog.infoTagged("capture format:  ",
                            "W: " + format.width + "   H:"
                                    + format.height + "   FPS:" + format.framerate);
                }

                SnifferLog.infoTagged("AudioVideoClient",
                        "Creating front facing camera capturer. deviceName : "
                                + deviceName);
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {

                    return;
                }
            }
        }
        // Front facing camera not found, try something else
        SnifferLog.infoTagged("AudioVideoClient", "Looking for other cameras.");
        // Fallback pass. If the list is empty or no device yields a capturer, videoCapturer keeps
        // its previous value.
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                SnifferLog.infoTagged("AudioVideoClient", "Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    // A non-front camera is shown unmirrored; the front path leaves the renderer's
                    // mirror setting as it is.
                    if (VideoViewManager.getInstance().getRenderer() != null) {
                        VideoViewManager.getInstance().getRenderer().setMirror(false);
                    }
                    return;
                }
            }
        }
    }

    private AudioTrack createAudioTrack() {
        audioSource = connectionFactory.createAudioSource(mediaConstraints);
        // The track id is a generated id plus "a1"; the video tracks use "v1" and "v1_tiny".
        audioTrack = connectionFactory.createAudioTrack(IdGenerator
                .getInstance().generate("blink_uuid") + "a1", audioSource);
        // Audio always starts enabled; setAudioEnabled changes it later.
        audioTrack.setEnabled(true);
        SnifferLog.infoTagged("AudioVideoClient", "Create audio track");
        return audioTrack;
    }

    private VideoTrack createVideoTrack(CameraVideoCapturer videoCapture) {
        videoSource = connectionFactory.createVideoSource(videoCapture);
        videoSource.adaptOutputFormat(EngineConfig.AppConfig.defaultPayloadSize,
                EngineConfig.AppConfig.defaultTimeout, EngineConfig.AppConfig.videoFps);
        // Capture starts right here, so the camera runs as soon as the client is constructed.
        videoCapture.startCapture(EngineConfig.AppConfig.defaultPayloadSize,
                EngineConfig.AppConfig.defaultTimeout, EngineConfig.AppConfig.videoFps);
        videoTrack = connectionFactory.createVideoTrack(IdGenerator
                .getInstance().generate("blink_uuid") + "v1", videoSource);

        // Video starts enabled unless the config marks it muted.
        videoTrack.setEnabled(!EngineConfig.AppConfig.videoMuted);

        // Binds the track to VideoViewManager's local renderer for the preview.
        VideoViewManager
                .getInstance()
                .bindTrack(VideoViewManager.getInstance().localRenderer,
                        videoTrack);
        SnifferLog.infoTagged("AudioVideoClient", "Create video track: VIDEO_WIDTH="
                + EngineConfig.AppConfig.defaultTimeout
                + " VIDEO_HEIGHT=" + EngineConfig.AppConfig.defaultPayloadSize + " VIDEO_FPS="
                + EngineConfig.AppConfig.videoFps);
        return videoTrack;
    }

    private void createTinyVideoTrack() {
        manualCapture = new ManualVideoCapture();
        videoCapturer.setManualCaptureDataObserver(manualCapture);
        // The tiny source reads frames from manualCapture, not from the camera capturer directly.
        tinyVideoSource = connectionFactory.createVideoSource(manualCapture);

        int[] resolution = computeTinyResolution();
        // Only the output is scaled to the tiny size; manualCapture itself is started with the
        // full capture size.
        tinyVideoSource.adaptOutputFormat(resolution[0], resolution[1], EngineConfig.AppConfig.videoFps);
        manualCapture.startCapture(EngineConfig.AppConfig.defaultPayloadSize,
                EngineConfig.AppConfig.defaultTimeout, EngineConfig.AppConfig.videoFps);
        tinyVideoTrack = connectionFactory.createVideoTrack(IdGenerator
                .getInstance().generate("blink_uuid") + "v1_tiny", tinyVideoSource);
    }

    // Scales the capture size down to fit 144x176, rounded to multiples of 16
    private int[] computeTinyResolution() {
        // These defaults are returned unchanged if divide2 or roundToInt throws before either slot
        // is written.
        int width = 144, height = 176;

        int[] resolution = {width, height};
        try {
            // The larger ratio decides, so neither scaled side exceeds its bound. Example, if
            // divide2 returns the quotient: 640 and 480 give max(640/176, 480/144) = max(3.64,
            // 3.33) = 3.64, which yields 176 and 132.
            double ratio = Math.max(
                    PingUtils.divide2(EngineConfig.AppConfig.defaultPayloadSize, resolution[1]),
                    PingUtils.divide2(EngineConfig.AppConfig.defaultTimeout,
                            resolution[0]));

            double compactHeight = PingUtils.divide2(
                    EngineConfig.AppConfig.defaultPayloadSize, ratio);

            double compactWidth = PingUtils.divide2(EngineConfig.AppConfig.defaultTimeout, ratio);

            // Each side snaps to a multiple of 16, e.g. rounding to nearest turns 132 into 8.25 ×
            // 16 → 128, while 176 stays 176.
            resolution[1] = PingUtils.roundToInt(PingUtils
                    .divide2(compactHeight, 16)) * 16;
            resolution[0] = PingUtils.roundToInt(PingUtils
                    .divide2(compactWidth, 16)) * 16;

            SnifferLog.infoTagged("AudioVideoClient",
                    "tinyVideoTrackConfig videoHeight=" + EngineConfig.AppConfig.defaultPayloadSize
                            + ",videowidth=" + EngineConfig.AppConfig.defaultTimeout + "\n" + "tinyVideoTrackWidth="
                            + resolution[0] + ",,tinyVideoTrackHeight=" + resolution[1]);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return resolution;
    }

    /**
     * Runs through the task runner; with no audio track the call does nothing.
     */
    public void setAudioEnabled(final boolean enabled) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (audioTrack != null) {
                    audioTrack.setEnabled(enabled);
                }
            }
        });
    }

    /**
     * Toggles only the main video track; the tiny track is left as it is.
     */
    public void setVideoEnabled(final boolean enabled) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (videoTrack != null) {
                    videoTrack.setEnabled(enabled);
                }
            }
        });
    }

    /**
     * Must run before createAudioTrack, which reads mediaConstraints. Every entry is mandatory:
     * generic echoCancellation is false while googEchoCancellation is true, the other echo
     * variants are false, and gain control, high-pass filter and noise suppression are on.
     */
    private void setAudioConstraints() {
        // 音频设置

        mediaConstraints = new MediaConstraints();
        SnifferLog.infoTagged("AudioVideoClient", "Disabling audio processing");
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "echoCancellation", "false"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googEchoCancellation", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googEchoCancellation2", "false"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googDAEchoCancellation", "false"));

        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googAutoGainControl", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googHighpassFilter", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googNoiseSuppression", "true"));

    }

    private void switchCameraNow() {
        // Needs at least 2 devices and a capturer. Otherwise it only logs the current video-muted
        // flag and the device count.
        if (cameraCount >= 2 && videoCapturer != null) {
            SnifferLog.infoTagged("AudioVideoClient", "Switch camera");
            videoCapturer
                    .switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

                        @Override
                        public void onCameraSwitchDone(boolean isFrontFacing) {
                            if (VideoViewManager.getInstance().getRenderer() != null) {
                                if (isFrontFacing) {
                                    VideoViewManager.getInstance()
                                            .getRenderer().setMirror(true);
                                } else {
                                    VideoViewManager.getInstance()
                                            .getRenderer().setMirror(false);
                                }
                            }
                        }

                        @Override
                        public void onCameraSwitchError(String errorDescription) {
                        }
                    });
        } else {
            SnifferLog.errorTagged("AudioVideoClient", "Failed to switch camera. Video: "
                    + EngineConfig.AppConfig.videoMuted
                    + ". Error : . Number of cameras: " + cameraCount);
        }
    }

    /**
     * The base class has no sessions and returns null, which makes publish do nothing here;
     * subclasses override it.
     */
    public PeerConnectionSession getConnection(String peerId) {
        return null;
    }

    /**
     * Called from releaseResources after capture stops and before the sources and factory are
     * disposed.
     */
    protected abstract void closeConnections();

    public abstract boolean hasConnections();

    /**
     * Order matters: capturers stop first, then sessions close, then sources are disposed, and the
     * factory goes last after everything created from it. Each field is nulled, so a second call
     * skips what was already released, and an exception stops the remaining steps.
     */
    private void releaseResources() {
        try {
            SnifferLog.infoTagged("AudioVideoClient", "closing BlinkConnectionFactory");
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer = null;
                SnifferLog.infoTagged("AudioVideoClient", "stop videoCapture!");
            }
            if (manualCapture != null) {
                manualCapture.stopCapture();
                manualCapture = null;
            }

            closeConnections();

            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
                SnifferLog.infoTagged("AudioVideoClient", "close video source.");
            }
            if (tinyVideoSource != null) {
                tinyVideoSource.dispose();
                tinyVideoSource = null;
                SnifferLog.infoTagged("AudioVideoClient", "close tiny video source.");
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
                SnifferLog.infoTagged("AudioVideoClient", "close audio source.");
            }

            if (connectionFactory != null) {
                connectionFactory.dispose();
                connectionFactory = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Teardown goes through the task runner, like the track toggles and the camera switch.
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
    }

    public void switchCamera() {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraNow();
            }
        });
    }

    public void setAudioMuted(boolean mute) {
        // Mute is the inverse of enabled: setAudioMuted(true) disables the track.
        setAudioEnabled(!mute);
    }

    public void setVideoMuted(boolean mute) {
        setVideoEnabled(!mute);
    }

    public void addStreamInfo(String streamId, String userName, long tStamp,
                              int streamType) {
        // Replaces any existing entry for the same id; the new object is also kept in the
        // streamInfo field.
        streamInfo = new StreamInfo(streamId, userName, tStamp, streamType);
        streamInfos.put(streamId, streamInfo);
    }

    /**
     * Both subclasses override this with their own session handling.
     */
    public void removeStreamInfo(String streamId) {
        streamInfos.remove(streamId);
    }

    public void updateStreamInfo(String streamId) {
        if (streamInfos == null) {
            return;
        }
        // Only known ids change. The entry is rebuilt keeping only the user name, with the
        // timestamp fixed to 2 and the stream type to 0.
        if (streamInfos.containsKey(streamId)) {
            streamInfo = new StreamInfo(streamId,
                    streamInfos.get(streamId).getUserName(), 2, 0);
            streamInfos.put(streamId, streamInfo);
        }
    }

    /**
     * Unlike the toggles, this runs on the caller's thread. It restarts capture with the same size
     * and rate used at setup and swallows exceptions.
     */
    public void startCapture() {

        try {
            if (videoCapturer != null) {
                videoCapturer.startCapture(EngineConfig.AppConfig.defaultPayloadSize,
                        EngineConfig.AppConfig.defaultTimeout, EngineConfig.AppConfig.videoFps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and stops only the main capturer; exceptions are printed and
     * swallowed.
     */
    public void stopCapture() {

        try {
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the inverse to switchMode, so publish(true) calls switchMode(false, localStream).
     * With the empty id, the P2P subclass keys a session under "", and the relay subclass returns
     * its single session.
     */
    public void publish(final boolean ifToPublish) {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                PeerConnectionSession connection = getConnection("");
                if (connection == null) {
                    return;
                }
                if (localStream == null) {
                    return;
                }

                connection.switchMode(!ifToPublish, localStream);
            }
        });
    }

    /**
     * Returns 0 when there is no factory; otherwise returns the factory's own result code.
     */
    public int startRecording(String audiopath) {
        int resCode = 0;
        if (connectionFactory != null) {
            resCode = connectionFactory.startAudioRecording(audiopath);
        }

        return resCode;
    }

    public int stopRecording() {
        int resCode = 0;
        if (connectionFactory != null) {
            resCode = connectionFactory.stopAudioRecording();
        }
        return resCode;
    }

}
