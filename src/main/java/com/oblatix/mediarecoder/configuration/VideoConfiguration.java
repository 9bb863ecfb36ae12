/*
 * Mutable video defaults: 640x480 at 15 fps, bitrate 800 * 1024 = 819200.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * 视频采集与编码参数
 */
public class VideoConfiguration {
    public int width = 640;
    public int height = 480;
    public int fps = 15;
    public int bitrate = 800 * 1024;
}
