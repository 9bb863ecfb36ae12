/*
 * Maps the photos of one album as a list of entries with time, path and id.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * album/detail：相册中的照片
 */
public class PhoneAlbumResponseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 上传时间（秒） */
        private int create_time;
        private String path;
        private String id;

        /**
         * Seconds held in an int. Widen before scaling, for example create_time * 1000L, because
         * create_time * 1000 overflows int for any value above 2147483.
         */
        public int getCreate_time() {
            return create_time;
        }

        public String getPath() {
            return path;
        }

        public String getId() {
            return id;
        }
    }
}
