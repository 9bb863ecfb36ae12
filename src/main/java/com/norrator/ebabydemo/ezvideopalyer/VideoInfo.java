/*
 * Describes one switchable camera: serial and camera number identify it, title and label are
 * display text, and online is a status code. Fields are set only by the constructor, and the class
 * is Serializable so it can sit inside a serialized VideoGroup.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import java.io.Serializable;

/**
 * 一个可切换的摄像头
 */
public class VideoInfo implements Serializable {
    private String title;
    private String serial;
    private int cameraNo;
    private String imageUrl;
    /** 1 在线 */
    private int online;
    private boolean isClass;
    /**
     * VideoSelector.fill uses this as a group's heading, but only the value on the first camera of
     * each group is read.
     */
    private String label;

    public VideoInfo(String title, String serial, int cameraNo, String imageUrl, int online, boolean isClass, String label) {
        this.title = title;
        this.serial = serial;
        this.cameraNo = cameraNo;
        this.imageUrl = imageUrl;
        this.online = online;
        this.isClass = isClass;
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getSerial() {
        return serial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOnline() {
        return online;
    }

    public boolean isClass() {
        return isClass;
    }

    public String getLabel() {
        return label;
    }
}
