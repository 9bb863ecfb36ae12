package com.taldato.bailingvideo.engine.binstack.protocol;

import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;

/**
 * Finds the session a response belongs to and makes sessions for requests.
 */
public class SessionFactory {
    private final SessionManager manager;

    SessionFactory(SessionManager manager) {
        this.manager = manager;
    }

    /** The session waiting under the id, or an ended one (dispatching to it does nothing). */
    public SignalSession sessionFor(long sessionId) {
        SignalSession session = manager.find(sessionId);
        // Never null, so the reader can dispatch without a check.
        return session != null ? session : SignalSession.ended();
    }

    /**
     * A received request (push) gets a session that answers it; a request of ours gets a session
     * that sends it and waits for the response.
     */
    public SignalSession sessionFor(SignalRequest request, SignalListener listener) {
        // A non-zero session id means the id came from the other side (a push); ours stay 0 until
        // send() registers them, so this must be called before send.
        return new SignalSession(request, listener, manager, request.getSessionId() != 0);
    }

    /**
     * Same as sessionFor.
     */
    public SignalSession getSession(long sessionId) {
        return sessionFor(sessionId);
    }

    public SignalSession getSession(SignalRequest request, SignalListener listener) {
        return sessionFor(request, listener);
    }
}
