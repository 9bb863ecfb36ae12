// Stand-in for the blink media engine (native lib_blink_so): a video track; renderers get no frames.
package com.blink;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    public final List<VideoRenderer> renderers = new ArrayList<VideoRenderer>();

    public VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
