// Stand-in for the cloud-camera stream library's client parameters (com.ez.stream.InitParam).
package com.ez.stream;

public class InitParam {
    public static final int STREAM_SOURCE_PREVIEW = 0;
    public static final int STREAM_SOURCE_PLAYBACK = 1;

    public String szDevSerial;
    public int iChannelNumber;
    public int iStreamSource;
    public int iStreamInhibit;
    public int iNeedProxy;
}
