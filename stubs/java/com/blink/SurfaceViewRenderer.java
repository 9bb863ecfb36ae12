// Stand-in for the blink media engine (native lib_blink_so): a video view; draws nothing.
package com.blink;

public class SurfaceViewRenderer implements VideoRenderer.Callbacks {
    private boolean mirror;

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }
}
