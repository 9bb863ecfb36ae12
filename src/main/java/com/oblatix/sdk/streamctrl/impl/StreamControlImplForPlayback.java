/*
 * Plays back recorded video over a single time range. setPlaybackParam stores the range before
 * start. startPlayback, on the work thread, creates the native client, registers the shared
 * callback and starts playback over the list. seek keeps the stored end time, replaces the begin
 * time and calls the native seek on the caller's thread. stopPlayback disarms the monitor, then
 * stops and destroys the client and clears the handle.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.ez.stream.InitParam;
import com.ez.stream.VideoStreamInfo;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StreamControlImplForPlayback extends StreamControlImplAbstract {

    private static final String TAG = StreamControlImplAbstract.class.getSimpleName();
    /**
     * Holds at most one range, because both setPlaybackParam and seek clear the list before
     * adding.
     */
    private List<VideoStreamInfo> mVideoList = new ArrayList<>();

    public StreamControlImplForPlayback(String serial, int no) {
        super(BusinessTypeEnum.PLAYBACK, serial, no);
        LogUtil.i(TAG, "StreamControlImplForPreview");
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void stop() {
        stopPlayback();
    }

    /**
     * Must be called before start, since startPlayback reads this list on the work thread.
     */
    public void setPlaybackParam(Calendar beginTime, Calendar endTime) {
        VideoStreamInfo videoStreamInfo = new VideoStreamInfo();
        videoStreamInfo.beginTime = PlayUtil.changeCalendarToOblatixTime(beginTime);
        videoStreamInfo.endTime = PlayUtil.changeCalendarToOblatixTime(endTime);
        mVideoList.clear();
        mVideoList.add(videoStreamInfo);
    }

    /**
     * Needs a prior setPlaybackParam: with an empty list, get(-1) throws. This runs directly on
     * the caller's thread, not through the work handler.
     */
    public void seek(Calendar seekTime) {
        VideoStreamInfo videoStreamInfo = new VideoStreamInfo();
        videoStreamInfo.beginTime = PlayUtil.changeCalendarToOblatixTime(seekTime);
        videoStreamInfo.endTime = mVideoList.get(mVideoList.size() - 1).endTime;
        mVideoList.clear();
        mVideoList.add(videoStreamInfo);
        StreamCtrlNativeApi.seek(mStreamClientHandle, mVideoList);
    }

    /**
     * Called directly with the current handle, passing the numeric value of the rate.
     */
    public void setPlaybackRate(final EZConstants.EZPlaybackRate rate, final String extraInfo) {
        StreamCtrlNativeApi.setPlaybackRate(mStreamClientHandle, rate.value, extraInfo);
    }

    public void startPlayback() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                // If createInitParam throws, param stays null and createStreamClient returns
                // false. Nothing starts, and the exception is only printed.
                InitParam param = null;
                try {
                    param = ((StreamParamHelperForPlayback) (mParamHelper)).createInitParam();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                if (createStreamClient(param)) {
                    // The callback is registered before playback starts, so the first messages
                    // already reach mStreamCallback.
                    StreamCtrlNativeApi.setCallback(mStreamClientHandle, mStreamCallback);
                    StreamCtrlNativeApi.startPlayback(mStreamClientHandle, mVideoList);
                }
            }
        });
    }

    public void stopPlayback() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                // Clears the monitor callback before stopping, so a pending timeout no longer
                // retries. Setting the handle back to 0 stops unInit from destroying the client a
                // second time.
                mStreamMonitor.setCallback(null);
                mStreamMonitor.stop();
                if (mStreamClientHandle > 0) {
                    StreamCtrlNativeApi.stopPlayback(mStreamClientHandle);
                    StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                    mStreamClientHandle = 0;
                }
            }
        });
    }
}
