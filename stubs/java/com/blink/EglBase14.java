// Stand-in for the blink media engine (native lib_blink_so): EGL 1.4, absent here.
package com.blink;

public class EglBase14 {
    public static boolean isEGL14Supported() {
        return false;
    }
}
