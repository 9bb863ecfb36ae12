package com.taldato.bailingvideo.engine.binstack.client.transport;

import com.taldato.bailingvideo.engine.binstack.protocol.SessionManager;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalListener;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;

/**
 * The open link of a socket, as the brokers use it.
 */
public class BinChannel {
    private final BinSocket socket;
    private final SessionManager sessionManager;

    BinChannel(BinSocket socket, SessionManager sessionManager) {
        this.socket = socket;
        this.sessionManager = sessionManager;
    }

    /** A session for the request; the caller sends it with send(). */
    public SignalSession sendRequest(SignalRequest request, SignalListener listener) {
        // Only builds the session; nothing goes out until send() is called on it.
        return sessionManager.getFactory().sessionFor(request, listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void close() {
        // Sessions still waiting end with onError.
        socket.release();
    }
}
