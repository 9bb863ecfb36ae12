/*
 * Immutable holder for one remote stream, with values set once in the constructor and read through
 * getters. Nothing checks them, so nulls and any type number pass through as given.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

/**
 * A remote stream: id, owner's name, time stamp and type.
 */
public class StreamInfo {
    private final String streamId;
    private final String userName;
    private final long timeStamp;
    private final int streamType;

    public StreamInfo(String streamId, String userName, long timeStamp, int streamType) {
        this.streamId = streamId;
        this.userName = userName;
        this.timeStamp = timeStamp;
        this.streamType = streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserName() {
        return userName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStreamType() {
        return streamType;
    }
}
