// Stand-in for the cloud-camera stream library's time segment (com.ez.stream.VideoStreamInfo).
package com.ez.stream;

public class VideoStreamInfo {
    public String beginTime;
    public String endTime;
}
