// Stand-in for the blink media engine (native lib_blink_so): an audio source.
package com.blink;

public class AudioSource {
    public boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
