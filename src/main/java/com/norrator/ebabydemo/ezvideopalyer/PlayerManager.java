/*
 * Process-wide holder of the player currently in use, so that one shared place can stop and
 * release it. Callers register a player with setCurrentPlayer, and release (or its alias
 * releaseVideoPlayer) calls releasePlayer on it and then drops the reference.
 */
package com.norrator.ebabydemo.ezvideopalyer;

/**
 * 记录当前播放的EZVideoPlayer，统一释放
 */
public class PlayerManager {
    private static PlayerManager instance;
    private EZVideoPlayer currentPlayer;

    private PlayerManager() {
    }

    /**
     * Creates the single instance on first use; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void setCurrentPlayer(EZVideoPlayer player) {
        currentPlayer = player;
    }

    public EZVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * 停止并释放当前播放器
     */
    public void release() {
        if (currentPlayer != null) {
            currentPlayer.releasePlayer();
            // Cleared after releasing, so a second release call finds null and does nothing.
            currentPlayer = null;
        }
    }

    public void releaseVideoPlayer() {
        release();
    }
}
