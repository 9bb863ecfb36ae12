/*
 * Checks EZMediaRecoder by handing it one video and one audio controller that record each call
 * into calls, keep the encode listeners the recorder registers, and note which thread their start
 * ran on. The first test configures, starts and drives the recorder, then feeds frames through the
 * kept listeners. It checks that each frame reaches the OnCodecListener, and that each control
 * call is passed on to the controllers in a fixed order, audio before video. The second test
 * checks that an error listener receives only the errors collected after it was set.
 */
package com.oblatix.mediarecoder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.norrator.ebabydemo.AppTestSupport;
import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.controller.video.IVideoController;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** EZMediaRecoder over recording controllers: control calls, frame forwarding, error collection. */
@RunWith(RobolectricTestRunner.class)
public class EZMediaRecoderTest {
    /**
     * Synchronized because the audio controller's start is called on a thread other than the
     * test's.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Frames are added only from listener calls the test makes on its own thread, so this is a
     * plain list.
     */
    private final List<String> frames = new ArrayList<String>();
    /**
     * Set when the recorder registers its listeners; the test calls these directly to play encoder
     * output.
     */
    private OnVideoEncodeListener videoOut;
    private OnAudioEncodeListener audioOut;
    private Thread audioThread;
    private Thread videoThread;

    private final IVideoController video = new IVideoController() {
        public void setVideoEncoderListener(OnVideoEncodeListener l) {
            videoOut = l;
        }

        public void setVideoConfiguration(VideoConfiguration c) {
            // The width is recorded so the default configuration's value can be checked.
            calls.add("video-config:" + c.width);
        }

        public void start() {
            videoThread = Thread.currentThread();
            calls.add("video-start");
        }

        public void stop() {
            calls.add("video-stop");
        }

        public void pause() {
            calls.add("video-pause");
        }

        public void resume() {
            calls.add("video-resume");
        }

        public boolean setVideoBps(int bps) {
            calls.add("bps:" + bps);
            return true;
        }

        public boolean requestSyncFrame() {
            calls.add("sync");
            return true;
        }
    };

    private final IAudioController audio = new IAudioController() {
        public void setAudioEncodeListener(OnAudioEncodeListener l) {
            audioOut = l;
        }

        public void setAudioConfiguration(AudioConfiguration c) {
            calls.add("audio-config:" + c.sampleRate);
        }

        public void start() {
            audioThread = Thread.currentThread();
            calls.add("audio-start");
        }

        public void stop() {
            calls.add("audio-stop");
        }

        public void pause() {
            calls.add("audio-pause");
        }

        public void resume() {
            calls.add("audio-resume");
        }

        public void mute(boolean mute) {
            calls.add("mute:" + mute);
        }

        public int getSessionId() {
            // A fixed value lets the test see that the recorder answers getSessionId from the
            // audio controller.
            return 7;
        }
    };

    private final EZMediaRecoder.OnCodecListener codec = new EZMediaRecoder.OnCodecListener() {
        public void onAudioPCM(byte[] pcm, int length) {
            frames.add("pcm:" + length);
        }

        public void onAudioFrame(ByteBuffer frame, MediaCodec.BufferInfo info) {
            frames.add("audio-frame:" + info.size);
        }

        public void onAudioFormatChanged(MediaFormat format) {
            frames.add("audio-format");
        }

        public void onVideoYUV(byte[] yuv, int width, int height, int format, boolean isSyncFrame) {
            frames.add("yuv:" + width + "x" + height + ":" + isSyncFrame);
        }

        public void onVideoFrame(ByteBuffer frame, MediaCodec.BufferInfo info) {
            frames.add("video-frame:" + info.size);
        }

        public void onVideoFormatChanged(MediaFormat format) {
            frames.add("video-format");
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // The error listener is static, so it is cleared to keep it from reaching other tests.
        EZMediaRecoder.setOnErrorListener(null);
    }

    private static MediaCodec.BufferInfo info(int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Only the size is logged by the codec listener; offset, presentation time and flags are
        // left at zero.
        info.set(0, size, 0, 0);
        return info;
    }

    @Test
    public void startsBothEncodersAndForwardsTheirOutput() {
        EZMediaRecoder recorder = new EZMediaRecoder(video, audio);
        recorder.setOnCodecListener(codec);
        recorder.setVideoConfiguration(new VideoConfiguration());
        recorder.setAudioConfiguration(new AudioConfiguration());

        recorder.start();
        assertTrue(recorder.isStarted());
        assertEquals(Thread.currentThread(), videoThread);
        assertNotEquals(Thread.currentThread(), audioThread);
        videoOut.onVideoYUV(new byte[6], 2, 2, 0, true);
        videoOut.onVideoEncode(ByteBuffer.allocate(4), info(4));
        videoOut.onVideoFormatChanged(new MediaFormat());
        audioOut.onAudioPCM(new byte[8], 8);
        audioOut.onAudioEncode(ByteBuffer.allocate(3), info(3));
        audioOut.onAudioFormatChanged(new MediaFormat());
        recorder.mute(true);
        recorder.setVideoBps(500);
        recorder.requestSyncFrame();
        recorder.pause();
        recorder.resume();
        recorder.stop();

        assertEquals(Arrays.asList("yuv:2x2:true", "video-frame:4", "video-format", "pcm:8", "audio-frame:3",
                "audio-format"), frames);
        // subList(4) skips the two configuration calls and the two start calls, whose relative
        // order is not fixed because audio starts on another thread.
        assertEquals(Arrays.asList("mute:true", "bps:500", "sync", "audio-pause", "video-pause", "audio-resume",
                "video-resume", "audio-stop", "video-stop"), calls.subList(4, calls.size()));
        // The order of these is not checked; 640 and 44100 are the values the freshly built
        // configurations are expected to carry.
        assertTrue(calls.containsAll(Arrays.asList("video-config:640", "audio-config:44100")));
        assertEquals(7, recorder.getSessionId());
        // stop must clear the started state.
        assertFalse(recorder.isStarted());
    }

    @Test
    public void captureErrorsReachTheErrorListener() {
        final List<Integer> errors = new ArrayList<Integer>();
        // This error is collected while no listener is set and is not delivered later, so only 7
        // arrives.
        EZMediaRecoder.collectCaptureAndEncodeError(1);
        EZMediaRecoder.setOnErrorListener(new EZMediaRecoder.OnCaptureAndEncodeErrorListener() {
            public void onError(int code) {
                errors.add(code);
            }
        });

        EZMediaRecoder.collectCaptureAndEncodeError(7);

        assertEquals(Arrays.asList(7), errors);
    }
}
