/*
 * Contract for a video capture and encode pipeline. It takes a listener and a configuration and is
 * driven by start, stop, pause and resume. Two boolean-returning calls change the bitrate and ask
 * for a sync frame.
 */
package com.oblatix.mediarecoder.controller.video;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

/**
 * 视频采集编码控制
 */
public interface IVideoController {
    void setVideoEncoderListener(OnVideoEncodeListener listener);

    void setVideoConfiguration(VideoConfiguration configuration);

    void start();

    void stop();

    void pause();

    void resume();

    boolean setVideoBps(int bps);

    boolean requestSyncFrame();
}
