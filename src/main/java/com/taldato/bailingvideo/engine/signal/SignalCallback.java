package com.taldato.bailingvideo.engine.signal;

/**
 * Channel results the ChannelBroker reports.
 */
public interface SignalCallback {
    /** 0 when the talk type was changed, otherwise the error code. */
    void onTalkTypeChanged(int result);

    /** A user already in the channel when this client joined. */
    void onUserStateChanged(String userId, String userName, long terminalType, long talkType, int screenSharingStatus);
}
