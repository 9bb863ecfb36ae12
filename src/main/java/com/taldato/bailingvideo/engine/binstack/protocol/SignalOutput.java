package com.taldato.bailingvideo.engine.binstack.protocol;

import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;

/**
 * Where sessions write their frames (the transport's stream).
 */
public interface SignalOutput {
    /** Writes one frame; false when the link is gone. */
    boolean write(SignalMessage message);

    void flush();
}
