package com.taldato.bailingvideo.engine.binstack.protocol.message;

import java.util.List;

/**
 * A message as it is read by the receiving side: the server's response to a request, or a push
 * seen through a session.
 */
public class ServerRequest extends SignalMessage {

    /**
     * Always kind CinResponse here; getServerRequest resets the kind on its copies.
     */
    public ServerRequest(byte type) {
        super(MessageType.CinResponse, type);
    }

    /** The first body part, or an empty one. */
    public Attribute getPayload() {
        List<Attribute> parts = getBodyParts();
        // Never null; callers can read the payload without a check.
        return parts.isEmpty() ? new Attribute("") : parts.get(0);
    }
}
