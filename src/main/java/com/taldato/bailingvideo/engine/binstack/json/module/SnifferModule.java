package com.taldato.bailingvideo.engine.binstack.json.module;

/**
 * Result of probing one server: its address and the delay of each ping in ms (-1 = lost).
 */
public class SnifferModule {
    /**
     * Gson writes these public fields under their own names, so renaming them changes the JSON.
     */
    public String HostAddr;
    public float[] ArrayDelay;
}
