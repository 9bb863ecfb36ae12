/*
 * Keeps per-user maps of remote tracks, app renderers and the VideoRenderer wrappers that join
 * them. Whichever of the track and the renderer arrives first, they are bound once both exist.
 * setRemoteRenderer() detaches the previous wrapper before binding the new renderer. The local
 * bindTrack() path keeps no record.
 */
package com.taldato.bailingvideo.engine.view;

import com.blink.EglBase;
import com.blink.SurfaceViewRenderer;
import com.blink.VideoRenderer;
import com.blink.VideoTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds video tracks to the app's renderers: the local one and one per remote user. A remote
 * track that comes before its renderer is bound when the renderer is set.
 */
public class VideoViewManager {
    /** Shared EGL context of the renderers (null: no hardware acceleration). */
    public static EglBase.Context eglContext;
    private static VideoViewManager instance;

    public SurfaceViewRenderer localRenderer;
    private final Map<String, SurfaceViewRenderer> remoteRenderers = new HashMap<String, SurfaceViewRenderer>();
    private final Map<String, VideoTrack> remoteTracks = new HashMap<String, VideoTrack>();
    /**
     * Each wrapper is kept so it can be removed from the track when the user's renderer changes.
     */
    private final Map<String, VideoRenderer> remoteVideoRenderers = new HashMap<String, VideoRenderer>();

    public static synchronized VideoViewManager getInstance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public SurfaceViewRenderer getRenderer() {
        return localRenderer;
    }

    public void bindTrack(SurfaceViewRenderer renderer, VideoTrack track) {
        if (renderer != null && track != null) {
            // The wrapper is not stored, so this binding cannot be undone through this class.
            track.addRenderer(new VideoRenderer(renderer));
        }
    }

    public synchronized void addVideoTrack(String userId, VideoTrack track) {
        // Binds at once only if the app already set a renderer for this user; otherwise
        // setRemoteRenderer() binds it later.
        remoteTracks.put(userId, track);
        bindRemote(userId, remoteRenderers.get(userId), track);
    }

    private void bindRemote(String userId, SurfaceViewRenderer renderer, VideoTrack track) {
        if (renderer != null && track != null) {
            VideoRenderer wrapper = new VideoRenderer(renderer);
            track.addRenderer(wrapper);
            remoteVideoRenderers.put(userId, wrapper);
        }
    }

    public synchronized void setRemoteRenderer(String userId, SurfaceViewRenderer renderer) {
        SurfaceViewRenderer oldRenderer = remoteRenderers.put(userId, renderer);
        // The same renderer set again returns early, so it is not added to the track twice.
        if (oldRenderer == renderer) {
            return;
        }
        VideoTrack track = remoteTracks.get(userId);
        VideoRenderer oldWrapper = remoteVideoRenderers.remove(userId);
        if (oldWrapper != null && track != null) {
            track.removeRenderer(oldWrapper);
        }
        // A null renderer only unbinds, because bindRemote skips nulls.
        bindRemote(userId, renderer, track);
    }

    public synchronized VideoTrack getVideoTrack(String userId) {
        return remoteTracks.get(userId);
    }
}
