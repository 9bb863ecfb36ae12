// Stand-in for the blink media engine (native lib_blink_so): no hardware H.264 here.
package com.blink;

public class MediaCodecVideoEncoder {
    public static boolean isH264HwSupported() {
        return false;
    }
}
