// Stand-in for the blink media engine (native lib_blink_so): an ICE candidate.
package com.blink;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
