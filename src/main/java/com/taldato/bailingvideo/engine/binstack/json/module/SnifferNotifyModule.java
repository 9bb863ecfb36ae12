package com.taldato.bailingvideo.engine.binstack.json.module;

/**
 * A server to probe, as the sniffer server lists it.
 */
public class SnifferNotifyModule {
    /**
     * The field names are the JSON keys; every value, numbers included, is held as text.
     */
    public String IP;
    public String Port;
    public String Interval;
    public String Count;
    public String PayloadSize;
}
