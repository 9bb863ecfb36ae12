/*
 * Holds one course-detail reply. The outer object wraps a DataBean with the course header and an
 * ordered list of Chapter entries, and every value is read back through getters.
 */
package com.norrator.ebabydemo.entity;

import java.util.List;

/**
 * courses/detail：课程详情与章节
 */
public class LessonsDetail {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String title;
        /**
         * chapter_num, price and real_price are strings, so a caller must parse them before
         * comparing or doing arithmetic.
         */
        private String chapter_num;
        private String price;
        private String real_price;
        private List<String> key_word;
        private List<Chapter> chapter;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getChapter_num() {
            return chapter_num;
        }

        public String getPrice() {
            return price;
        }

        public String getReal_price() {
            return real_price;
        }

        public List<String> getKey_word() {
            return key_word;
        }

        public List<Chapter> getChapter() {
            return chapter;
        }

        /**
         * Can be built empty and filled through setTitle and setNumb as well as by
         * deserialization. url has no setter, so a chapter built by hand keeps a null url.
         */
        public static class Chapter {
            private String title;
            /** 章节的音视频地址 */
            private String url;
            /**
             * numb can be written through setNumb but has no getter in this class.
             */
            private int numb;

            public Chapter() {
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setNumb(int numb) {
                this.numb = numb;
            }
        }
    }
}
