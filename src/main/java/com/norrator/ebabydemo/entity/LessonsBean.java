/*
 * Response model for the lesson list. Each entry carries its grouping label, display fields and
 * two price strings, and exposes them through getters only.
 */
package com.norrator.ebabydemo.entity;

import java.util.List;

/**
 * courses/getList：课程列表，按 label 分组显示
 */
public class LessonsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String label;
        private String id;
        /** 封面 */
        private String url;
        /** 1 文本课 2 音频课 其他 视频课 */
        private int type;
        private String title;
        /**
         * Chapter count is held as a String.
         */
        private String chapter_num;
        /**
         * Keywords arrive as a list of strings and may be null if absent.
         */
        private List<String> key_word;
        /**
         * Both prices are Strings, and no arithmetic is done on them here.
         */
        private String real_price;
        private String price;

        public String getLabel() {
            return label;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getChapter_num() {
            return chapter_num;
        }

        public List<String> getKey_word() {
            return key_word;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getPrice() {
            return price;
        }
    }
}
