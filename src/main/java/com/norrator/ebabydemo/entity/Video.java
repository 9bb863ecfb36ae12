/*
 * Groups a list of ImgInfo under one object. The constructor stores the list as given without
 * copying it, so later changes made by the caller show through getImgInfos.
 */
package com.norrator.ebabydemo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相册详情中同一天的一组照片
 */
public class Video implements Serializable {
    private List<ImgInfo> imgInfos;

    public Video(List<ImgInfo> imgInfos) {
        this.imgInfos = imgInfos;
    }

    public List<ImgInfo> getImgInfos() {
        return imgInfos;
    }

    /**
     * 一张照片：地址、id 和是否被选中（仅客户端使用）
     */
    public static class ImgInfo implements Serializable {
        private String img;
        private String id;
        /**
         * false for each new ImgInfo and changed only through setSelector. Because the class is
         * Serializable, the flag travels with the object when it is serialized.
         */
        private boolean selector;

        /**
         * img and id stay null until set.
         */
        public ImgInfo() {
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }
    }
}
