/*
 * Declares what a player exposes to its controller: playback commands, seeking and snapshots,
 * state queries, position, duration and buffer readings, and switches between full-screen,
 * tiny-window and normal display. The behaviour of each call is left to the implementing class.
 */
package com.norrator.ebabydemo.ezvideopalyer;

/**
 * 播放器对控制器开放的操作
 */
public interface PlayerControl {

    void start();

    void restart();

    boolean canPlay();

    void snapshot();

    void resume();

    void seekTo(long time);

    boolean isIdle();

    boolean isPreparing();

    boolean isPlaying();

    boolean isPaused();

    boolean isSnapshotting();

    boolean isBuffering();

    boolean isBufferingPaused();

    boolean isError();

    boolean isWifiPending();

    boolean isLoading();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormalScreen();

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    void enterFullScreen(boolean isOn);

    boolean exitFullScreen();

    boolean exitTinyWindow();
}
