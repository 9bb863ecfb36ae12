/*
 * Mutable audio defaults: 44100 Hz, one channel, bitrate 64 * 1024 = 65536.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * 音频采集与编码参数
 */
public class AudioConfiguration {
    public int sampleRate = 44100;
    public int channelCount = 1;
    public int bitrate = 64 * 1024;
}
