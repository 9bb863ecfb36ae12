/*
 * Callbacks the engine gets from the signalling link, keyed by remote userId: connect failure,
 * offers, answers and ICE candidates. They also cover users joining, leaving, going offline,
 * changing talk type or sharing their screen, plus the channel results inherited from
 * SignalCallback.
 */
package com.taldato.bailingvideo.engine.signal;

import com.blink.IceCandidate;
import com.blink.SessionDescription;

/**
 * What the signalling link reports to the engine.
 */
public interface SignalListener extends SignalCallback {
    void onConnectFailed(String reason);

    void onCandidate(String userId, IceCandidate candidate);

    void onOffer(String userId, SessionDescription sdp);

    void onAnswer(String userId, SessionDescription sdp);

    void onUserJoined(String userId, String userName, long userType, long talkType, int autoClose);

    void onOfferRequest(String userId, long userType);

    void onUserLeft(String userId, long userType);

    void onTalkTypeTurned(String userId, long action, long userType);

    void onScreenSharing(String userId, long index);

    void onUserOffline(String userId);
}
