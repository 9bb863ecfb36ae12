// Stand-in for the blink media engine (native lib_blink_so): an audio track.
package com.blink;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id);
    }
}
