// Stand-in for the native stream-control library (JNI com.oblatix.sdk.streamctrl.StreamCtrlNativeApi): keeps
// clients in memory, records every call in `calls`, and lets a test fire a client's callback (callbackOf).
package com.oblatix.sdk.streamctrl;

import com.ez.stream.InitParam;
import com.ez.stream.VideoStreamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamCtrlNativeApi {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<Long, StreamCallbackEx> callbacks = new HashMap<Long, StreamCallbackEx>();
    private static final Map<Long, InitParam> clients = new HashMap<Long, InitParam>();
    private static long nextHandle = 1;

    /** A handle, 0 without a device serial. */
    public static synchronized long createClient(InitParam param) {
        if (param == null || param.szDevSerial == null) {
            calls.add("createClient:0");
            return 0;
        }
        long handle = nextHandle++;
        clients.put(handle, param);
        calls.add("createClient:" + handle);
        return handle;
    }

    public static synchronized void destroyClient(long handle) {
        clients.remove(handle);
        callbacks.remove(handle);
        calls.add("destroyClient:" + handle);
    }

    /** Direct (0) or through the proxy (the inhibit value the client was made with). */
    public static synchronized int getClientType(long handle) {
        InitParam param = clients.get(handle);
        return param == null ? 0 : param.iStreamInhibit;
    }

    public static synchronized int startPlayback(long handle, List<VideoStreamInfo> infos) {
        calls.add("startPlayback:" + handle + ":" + describe(infos));
        return clients.containsKey(handle) ? 0 : -1;
    }

    public static synchronized int setCallback(long handle, StreamCallbackEx callback) {
        callbacks.put(handle, callback);
        calls.add("setCallback:" + handle);
        return 0;
    }

    public static synchronized int stopPlayback(long handle) {
        calls.add("stopPlayback:" + handle);
        return 0;
    }

    public static synchronized int seek(long handle, List<VideoStreamInfo> infos) {
        calls.add("seek:" + handle + ":" + describe(infos));
        return 0;
    }

    public static synchronized int setPlaybackRate(long handle, int rate, String extraInfo) {
        calls.add("setPlaybackRate:" + handle + ":" + rate);
        return 0;
    }

    /** The handle createClient gave last (0: none yet). */
    public static synchronized long lastHandle() {
        return nextHandle - 1;
    }

    public static synchronized StreamCallbackEx callbackOf(long handle) {
        return callbacks.get(handle);
    }

    public static synchronized boolean isAlive(long handle) {
        return clients.containsKey(handle);
    }

    private static String describe(List<VideoStreamInfo> infos) {
        StringBuilder sb = new StringBuilder();
        for (VideoStreamInfo info : infos) {
            sb.append(info.beginTime).append("~").append(info.endTime);
        }
        return sb.toString();
    }
}
