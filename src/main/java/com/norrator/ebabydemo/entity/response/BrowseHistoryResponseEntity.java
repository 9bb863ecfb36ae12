/*
 * Holds a list of articles that were read before, reached through getData().getData() because the
 * list sits inside a second data object. Each entry carries an id, title, cover image, three
 * counters and three int status flags, all read-only after deserialization.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 浏览历史（article/myRead）
 */
public class BrowseHistoryResponseEntity {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String title;
            private String img;
            /**
             * read, fabulous and comment are counts that default to 0 when the key is absent.
             */
            private int read;
            private int fabulous;
            private int comment;
            /**
             * state, is_delete and is_usable are int flags whose codes are not defined in this
             * class. Each defaults to 0 when its key is missing.
             */
            private int state;
            private int is_delete;
            private int is_usable;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public int getRead() {
                return read;
            }

            public int getFabulous() {
                return fabulous;
            }

            public int getComment() {
                return comment;
            }

            public int getState() {
                return state;
            }

            public int getIs_delete() {
                return is_delete;
            }

            public int getIs_usable() {
                return is_usable;
            }
        }
    }
}
