/*
 * Holds the upload-video result: code, message and a data object whose video string is the path on
 * the server. Both levels implement Serializable, so the whole object can go where Java
 * serialization is required, such as Intent extras.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;

/**
 * 上传视频的结果（dynamic/uploadVideo）：服务器上的视频路径
 */
public class Uplaodmp4ResponseEntity implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String video;

        public String getVideo() {
            return video;
        }

    }
}
