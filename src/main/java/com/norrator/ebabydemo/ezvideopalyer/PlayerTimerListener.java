/*
 * Two callbacks that mark when playback starts and when it stops.
 */
package com.norrator.ebabydemo.ezvideopalyer;

/**
 * 播放开始/停止的通知（直播页据此轮询序列号）
 */
public interface PlayerTimerListener {

    void onTimerStart();

    void onTimerStop();
}
