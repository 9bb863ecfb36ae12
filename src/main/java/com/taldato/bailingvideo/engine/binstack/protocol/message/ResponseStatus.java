/*
 * Status byte values of a response, with their names for logging.
 */
package com.taldato.bailingvideo.engine.binstack.protocol.message;

/**
 * Status byte of a response. Only OK (0x80) is success.
 */
public class ResponseStatus {
    /**
     * -1 is the byte 0xFF, so a frame carrying 0xFF also reads as NONE.
     */
    public static final byte NONE = -1;             // no response (timeout, no link)
    /**
     * The top bit is set, so OK is negative as a Java byte, (byte) -128.
     */
    public static final byte OK = (byte) 0x80;
    public static final byte BAD_REQUEST = 0x01;
    public static final byte UNAUTHORIZED = 0x02;
    public static final byte NOT_FOUND = 0x03;
    public static final byte SERVER_ERROR = 0x04;
    public static final byte BUSY = 0x05;

    public static String describe(byte status) {
        switch (status) {
            case NONE:
                return "NONE";
            case OK:
                return "OK";
            case BAD_REQUEST:
                return "BAD_REQUEST";
            case UNAUTHORIZED:
                return "UNAUTHORIZED";
            case NOT_FOUND:
                return "NOT_FOUND";
            case SERVER_ERROR:
                return "SERVER_ERROR";
            case BUSY:
                return "BUSY";
            default:
                // Unknown bytes print unsigned: 0x90 is -112 as a byte and prints as STATUS_144.
                return "STATUS_" + (status & 0xFF);
        }
    }
}
