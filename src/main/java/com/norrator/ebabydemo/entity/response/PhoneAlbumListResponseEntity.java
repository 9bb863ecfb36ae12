/*
 * Maps the album list reply. Each DataBean pairs server fields set by Gson with a selector flag
 * kept only on the client.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * album/index：相册列表
 */
public class PhoneAlbumListResponseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String album_name;
        /** 照片张数 */
        private int count;
        /** 封面（第一张照片） */
        private String first_path;
        /** 是否被选中（仅客户端使用） */
        private transient boolean selector;

        public String getId() {
            return id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public int getCount() {
            return count;
        }

        public String getFirst_path() {
            return first_path;
        }

        /**
         * Because the field is transient, Gson neither reads nor writes it, so every freshly
         * parsed album starts unselected as false. setSelector is the only way to change it.
         */
        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }
    }
}
