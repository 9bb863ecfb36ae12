package com.taldato.bailingvideo.engine.binstack.client.transport;

import com.taldato.bailingvideo.engine.binstack.protocol.SessionManager;

/**
 * One link to a signalling server.
 */
public abstract class BinSocket {
    protected final SocketCallback callback;
    protected final SnifferCallback snifferCallback;
    protected final StreamSocket streamSocket;

    /**
     * Callbacks are fixed at construction, so a different callback needs a new socket.
     */
    protected BinSocket(SocketCallback callback, SnifferCallback snifferCallback, StreamSocket streamSocket) {
        this.callback = callback;
        this.snifferCallback = snifferCallback;
        this.streamSocket = streamSocket;
    }

    /** Connects in the background; the result comes through the SocketCallback. */
    public abstract void connect(String host, int port, int timeout);

    public abstract boolean isConnecting();

    public abstract boolean isConnected();

    public abstract BinChannel getChannel();

    public abstract SessionManager getSessionManager();

    /** Tells the server this client leaves (a disconnect frame, no reply). */
    public abstract void sendDisconnect();

    /** Closes the link; waiting sessions end with onError. */
    public abstract void release();
}
