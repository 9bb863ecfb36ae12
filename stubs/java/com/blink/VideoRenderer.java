// Stand-in for the blink media engine (native lib_blink_so): links a track to a view.
package com.blink;

public class VideoRenderer {
    public interface Callbacks {
    }

    public final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
