// Stand-in for the blink media engine (native lib_blink_so): SDP results.
package com.blink;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
