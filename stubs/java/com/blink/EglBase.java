// Stand-in for the blink media engine (native lib_blink_so): EGL.
package com.blink;

public interface EglBase {
    interface Context {
    }
}
