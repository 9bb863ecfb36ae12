/*
 * Serializable group of cameras: an int type code plus the list of VideoInfo entries that
 * VideoSelector.fill shows together under one heading.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import java.io.Serializable;
import java.util.List;

/**
 * 摄像头分组：1 班级，2 公共区
 */
public class VideoGroup implements Serializable {
    private int type;
    /**
     * May be null; VideoSelector.fill skips a group whose list is null or empty, so it gets no
     * heading.
     */
    private List<VideoInfo> videos;

    public VideoGroup() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }
}
