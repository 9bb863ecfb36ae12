/*
 * Maps the parent message reply, a list of DataBean entries. Unlike most replies here, it also
 * exposes code and msg through getters. Both the wrapper and each entry implement Serializable.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 互动消息（news/parentNews）
 */
public class InteractionMessageResponseEntity implements Serializable {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 一条互动消息 */
    public static class DataBean implements Serializable {
        private int content_type;
        /**
         * Gson builds this as an ArrayList. It is null, not empty, when the key is missing.
         */
        private List<String> content_img;
        private String head_portrait;
        private int create_time;
        private String user_name;
        private String news_content;
        /**
         * Typed as Object, so Gson stores whatever the JSON holds: a String for text, a Double for
         * any number, a map for an object, or null. Callers must check the type before casting.
         * The same applies to comment_id.
         */
        private Object comment_content;
        private String content_title;
        private String receive_id;
        private Object comment_id;
        private String content_id;

        public int getContent_type() {
            return content_type;
        }

        public List<String> getContent_img() {
            return content_img;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNews_content() {
            return news_content;
        }

        public Object getComment_content() {
            return comment_content;
        }

        public String getContent_title() {
            return content_title;
        }

        public String getReceive_id() {
            return receive_id;
        }

        public Object getComment_id() {
            return comment_id;
        }

        public String getContent_id() {
            return content_id;
        }

    }
}
