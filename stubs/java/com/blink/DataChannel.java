// Stand-in for the blink media engine (native lib_blink_so): a data channel.
package com.blink;

public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
