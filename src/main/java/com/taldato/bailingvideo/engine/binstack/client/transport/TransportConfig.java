package com.taldato.bailingvideo.engine.binstack.client.transport;

import android.util.Log;

/**
 * Transport settings: log level of the transport and the request timeout.
 */
public class TransportConfig {
    /** android.util.Log level from which transport events are logged (6 = ERROR). */
    public static int logLevel = Log.ERROR;
    /** Time a request waits for its response, in ms. */
    public static long requestTimeout = 10 * 1000;

    /**
     * For example Log.DEBUG (3) logs every transport event from DEBUG up.
     */
    public static void init(int level) {
        logLevel = level;
    }

    /**
     * With the default ERROR level, the WARN, INFO and DEBUG messages of the transport are
     * dropped.
     */
    static void log(int level, String msg) {
        if (level >= logLevel) {
            Log.println(level, "blink_transport", msg);
        }
    }
}
