/*
 * Combines one video controller and one audio controller into a single recorder. The constructor
 * registers this object as the encode listener on both controllers, so encoded frames, format
 * changes and raw PCM/YUV data arrive here and are passed on to one optional OnCodecListener. The
 * synchronized start, stop, pause and resume calls go to both controllers; start runs the audio
 * start on its own thread, in parallel with the video start, and then waits for it. A static error
 * listener is shared by every instance and receives any code passed to
 * collectCaptureAndEncodeError.
 */
package com.oblatix.mediarecoder.controller;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.oblatix.mediarecoder.controller.video.IVideoController;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;

public class EZMediaRecoder implements OnAudioEncodeListener, OnVideoEncodeListener {
    private static final String TAG = "EZMediaRecoder";
    private final boolean debugFrameTime = true;
    /**
     * Set by start and cleared by stop, and read through isStarted. It tracks only whether those
     * calls were made, not whether the controllers succeeded.
     */
    private volatile boolean mIsStarted = false;
    private IAudioController mAudioController;
    private IVideoController mVideoController;
    private OnCodecListener mOnCodecListener;
    public static boolean mIsHardEncode = true;

    private long mLastTime = 0L;
    private long mFrameCount = 0L;
    private long mMaxInterval = 0L;
    private long mTotalInterval = 0L;

    /**
     * 编解码错误回调
     */
    private static OnCaptureAndEncodeErrorListener mOnCaptureAndEncodeErrorListener;

    /**
     * Receives the codes passed to collectCaptureAndEncodeError. It is registered statically, so
     * it is not tied to any one recorder.
     */
    public interface OnCaptureAndEncodeErrorListener {
        /**
         * 回调错误码
         *
         * @param code
         */
        void onError(int code);
    }

    /**
     * Both controllers must be non-null. They are registered right away, so callbacks can arrive
     * before setOnCodecListener is called; until a listener is set, that data is dropped.
     */
    public EZMediaRecoder(IVideoController videoController, IAudioController audioController) {
        mAudioController = audioController;
        mVideoController = videoController;
        mVideoController.setVideoEncoderListener(this);
        mAudioController.setAudioEncodeListener(this);
    }

    public void setVideoConfiguration(final VideoConfiguration videoConfiguration) {
        mVideoController.setVideoConfiguration(videoConfiguration);
    }

    public void setAudioConfiguration(final AudioConfiguration audioConfiguration) {
        mAudioController.setAudioConfiguration(audioConfiguration);
    }

    public void setOnCodecListener(OnCodecListener onCodecListener) {
        mOnCodecListener = onCodecListener;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * The flag is set before either controller starts. Audio starts on a background thread while
     * video starts on the caller's thread, so the two overlap. The caller, still holding the lock,
     * then blocks until audio start returns.
     */
    public synchronized void start() {
        mIsStarted = true;
        //启动前置线程
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mAudioController.start();
            }
        });
        initThread.start();

        mVideoController.start();
        try {
            if (initThread.isAlive()) {
                initThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio is stopped before video. The flag is cleared first, so isStarted reports false while
     * the controllers are still shutting down.
     */
    public synchronized void stop() {
        mIsStarted = false;
        mAudioController.stop();
        mVideoController.stop();
    }

    public synchronized void pause() {
        mAudioController.pause();
        mVideoController.pause();
    }

    public synchronized void resume() {
        mAudioController.resume();
        mVideoController.resume();
    }

    /**
     * 静音
     */
    public void mute(boolean mute) {
        mAudioController.mute(mute);
    }

    /**
     * The session id comes only from the audio controller.
     */
    public int getSessionId() {
        return mAudioController.getSessionId();
    }


    /**
     * 切换码率
     */
    public boolean setVideoBps(int bps) {
        return mVideoController.setVideoBps(bps);
    }

    public boolean requestSyncFrame() {
        return mVideoController.requestSyncFrame();
    }

    /**
     * These callbacks run on whichever thread the controllers use. onAudioEncode maps to
     * onAudioFrame and onVideoEncode maps to onVideoFrame; with no listener, each one is a no-op.
     */
    @Override
    public void onAudioEncode(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onAudioFrame(outputBuffer, bufferInfo);
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat format) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onAudioFormatChanged(format);
        }
    }

    @Override
    public void onAudioPCM(byte[] data, int length) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onAudioPCM(data, length);
        }
    }

    @Override
    public void onVideoEncode(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onVideoFrame(outputBuffer, bufferInfo);
        }
    }

    @Override
    public void onVideoFormatChanged(MediaFormat newFormat) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onVideoFormatChanged(newFormat);
        }
    }

    @Override
    public void onVideoYUV(byte[] data, int width, int height, int format, boolean isSyncFrame) {
        if (mOnCodecListener != null) {
            mOnCodecListener.onVideoYUV(data, width, height, format, isSyncFrame);
        }
    }

    /**
     * The single consumer for all forwarded media data. Raw PCM and YUV arrive alongside the
     * encoded frames and format changes.
     */
    public interface OnCodecListener {
        /**
         * 获得音频数据
         *
         * @param pcm
         * @param length
         */
        void onAudioPCM(byte[] pcm, int length);

        void onAudioFrame(ByteBuffer frame, MediaCodec.BufferInfo info);

        void onAudioFormatChanged(MediaFormat format);

        /**
         * 获得YUV数据
         *
         * @param yuv
         * @param width
         * @param height
         * @param format       YUV格式
         * @param isSyncFrame（关键帧）
         */
        void onVideoYUV(byte[] yuv, int width, int height, int format, boolean isSyncFrame);

        void onVideoFrame(ByteBuffer frame, MediaCodec.BufferInfo info);

        void onVideoFormatChanged(MediaFormat newFormat);
    }

    /**
     * Static, so each call replaces the listener for all instances; passing null turns error
     * forwarding off.
     */
    public static void setOnErrorListener(OnCaptureAndEncodeErrorListener onCaptureAndEncodeErrorListener) {
        mOnCaptureAndEncodeErrorListener = onCaptureAndEncodeErrorListener;
    }

    public static void collectCaptureAndEncodeError(int errorNo) {
        if (mOnCaptureAndEncodeErrorListener != null) {
            mOnCaptureAndEncodeErrorListener.onError(errorNo);
        }
    }
}
