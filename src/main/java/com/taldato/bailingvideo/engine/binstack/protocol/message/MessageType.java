package com.taldato.bailingvideo.engine.binstack.protocol.message;

/**
 * Kind of a frame: a request (sent by either side, pushes included) or the response to one.
 */
public enum MessageType {
    CinRequest((byte) 1),
    CinResponse((byte) 2);

    public final byte code;

    MessageType(byte code) {
        this.code = code;
    }

    /**
     * Any code other than 2 reads as a request, so an unknown kind byte decodes as CinRequest.
     */
    public static MessageType of(byte code) {
        return code == CinResponse.code ? CinResponse : CinRequest;
    }
}
