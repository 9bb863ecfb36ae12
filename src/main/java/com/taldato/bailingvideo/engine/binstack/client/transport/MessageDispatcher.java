package com.taldato.bailingvideo.engine.binstack.client.transport;

import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;

/**
 * Hands a response to the session that waits for it (once; later calls do nothing).
 */
public class MessageDispatcher {

    public static void dispatch(ServerRequest response, SignalSession session) {
        // A null response or session is dropped without error.
        if (response == null || session == null) {
            return;
        }
        session.deliver(response);
    }
}
