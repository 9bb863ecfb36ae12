/*
 * Callbacks from a peer connection to the engine, each keyed by the remote userId: local
 * description, ICE candidates added or removed, remote stream arrival, errors and closing.
 */
package com.taldato.bailingvideo.engine.peer;

import com.blink.IceCandidate;
import com.blink.SessionDescription;

/**
 * What a peer connection reports to the engine.
 */
public interface ClientListener {
    void onClosed(String userId);

    void onLocalDescription(String userId, SessionDescription sdp);

    void onError(String userId, String message);

    void onIceCandidate(String userId, IceCandidate candidate);

    void onIceCandidatesRemoved(String userId, IceCandidate[] candidates);

    void onRemoteStreamAdded(String userId);
}
