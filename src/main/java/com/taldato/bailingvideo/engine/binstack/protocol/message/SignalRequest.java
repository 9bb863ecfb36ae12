package com.taldato.bailingvideo.engine.binstack.protocol.message;

/**
 * A request frame: one the client sends, or a push the server sends.
 */
public class SignalRequest extends SignalMessage {

    /**
     * The frame kind is always CinRequest; only the type byte varies.
     */
    public SignalRequest(byte type) {
        super(MessageType.CinRequest, type);
    }
}
