// Stand-in for the blink media engine's audio manager (native lib_blink_so).
package com.blink.voiceengine;

public class BlinkAudioManager {
    public static boolean blacklistOpenSLES;

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistOpenSLES = enable;
    }
}
