package com.taldato.bailingvideo.engine.binstack.client.transport;

import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;

/**
 * Every frame read from the link: pushes (CinRequest) and responses (already dispatched to their
 * session before this call).
 */
public interface SnifferCallback {
    /**
     * Called on the reading thread; a RuntimeException thrown here is caught and printed by
     * TcpSocket, so it does not end the read loop.
     */
    void onMessage(SignalMessage message);
}
