package com.taldato.bailingvideo;

import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;

/**
 * Error codes reported to the app for a response status byte.
 */
public class ErrorCodes {
    public static final int OK = 0;
    public static final int NO_RESPONSE = 5100;

    /** 0x80 OK gives 0, no response 5100, any other status 5100 + its value (e.g. 0x02 gives 5102). */
    public static int toErrorCode(byte status) {
        if (status == ResponseStatus.OK) {
            return OK;
        }
        if (status == ResponseStatus.NONE) {
            return NO_RESPONSE;
        }
        // & 0xFF reads the byte unsigned, so 0x81 gives 5100 + 129 = 5229.
        return NO_RESPONSE + (status & 0xFF);
    }
}
