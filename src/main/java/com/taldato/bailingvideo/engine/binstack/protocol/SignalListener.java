package com.taldato.bailingvideo.engine.binstack.protocol;

/**
 * Outcome of a request: a response arrived, none arrived in time, or it could not be sent.
 */
public interface SignalListener {
    /**
     * Exactly one of the three is called per sent session, on the thread that ended it: the
     * reader, the timeout thread or the sender.
     */
    void onResult(SignalSession session);

    void onTimeout(SignalSession session);

    void onError(SignalSession session);
}
