/*
 * Maps the collection reply, nested like the other list replies as data.data inside a DataBeanX
 * wrapper. Each DataBean describes one saved article with string id, title and image plus six int
 * fields. Only Gson sets them.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 我的收藏（article/myCollection）
 */
public class MycollectionResponseEntity {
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
            private String article_id;
            private String article_title;
            private String article_img;
            /**
             * Every int here reads as 0 when its key is missing. A flag such as is_delete or
             * is_usable therefore gives 0 both for an explicit 0 and for an absent value.
             */
            private int read;
            private int fabulous;
            private int comment;
            private int state;
            private int is_delete;
            private int is_usable;

            public String getArticle_id() {
                return article_id;
            }

            public String getArticle_title() {
                return article_title;
            }

            public String getArticle_img() {
                return article_img;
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
