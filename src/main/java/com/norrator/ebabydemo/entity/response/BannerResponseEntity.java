/*
 * Wraps one image URL in data. getData returns null when the reply has no data object, so check it
 * before calling getImg.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * index/banner、advert/index：一张图片
 */
public class BannerResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
