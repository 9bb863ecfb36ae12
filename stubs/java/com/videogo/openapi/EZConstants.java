// Stand-in for the cloud-camera SDK constants (com.videogo.openapi.EZConstants): playback rates.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPlaybackRate {
        RATE_1(1), RATE_2(2), RATE_4(4), RATE_8(8);

        public final int value;

        EZPlaybackRate(int value) {
            this.value = value;
        }
    }
}
