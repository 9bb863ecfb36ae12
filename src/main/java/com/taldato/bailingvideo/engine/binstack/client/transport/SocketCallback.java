package com.taldato.bailingvideo.engine.binstack.client.transport;

/**
 * State of the link.
 */
public interface SocketCallback {
    void onSocketConnected();

    /** The server closed the link (not called after disconnect/release). */
    void onSocketClosed();

    /** The connect attempt failed or timed out. */
    void onSocketFailed();

    /**
     * TcpSocket passes 1 when reading the link fails; onSocketClosed follows unless the link was
     * released.
     */
    void onSocketError(int errorCode);
}
