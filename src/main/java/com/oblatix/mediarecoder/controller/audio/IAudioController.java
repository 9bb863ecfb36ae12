/*
 * Contract for an audio capture and encode pipeline. It takes an encode listener and a
 * configuration, is driven by start, stop, pause, resume and mute, and exposes an audio session
 * id.
 */
package com.oblatix.mediarecoder.controller.audio;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;

/**
 * 音频采集编码控制
 */
public interface IAudioController {
    void setAudioEncodeListener(OnAudioEncodeListener listener);

    void setAudioConfiguration(AudioConfiguration configuration);

    void start();

    void stop();

    void pause();

    void resume();

    void mute(boolean mute);

    int getSessionId();
}
