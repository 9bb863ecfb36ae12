/*
 * Holds a flat list of comments directly at the top-level data key, with no wrapper object. Each
 * entry gives its author, the author's type and member flag, the text, a second user name and a
 * time.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 动态评论列表（dynamic/commentIndex）
 */
public class CommentListResponseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String comment_id;
        private String comment_user_id;
        /**
         * comment_user_type and comment_user_is_member are ints that default to 0 when absent.
         */
        private int comment_user_type;
        private String comment_user_name;
        private String comment_user_head_portrait;
        private int comment_user_is_member;
        private String comment_content;
        /**
         * A separate name field. When it is null or empty the entry names no second user, and
         * display code must handle that case.
         */
        private String cover_comment_user_name;
        /**
         * An int, so widen it to long before any multiplication by 1000, because 1,700,000,000 *
         * 1000 overflows int.
         */
        private int comment_time;

        public String getComment_id() {
            return comment_id;
        }

        public String getComment_user_id() {
            return comment_user_id;
        }

        public int getComment_user_type() {
            return comment_user_type;
        }

        public String getComment_user_name() {
            return comment_user_name;
        }

        public String getComment_user_head_portrait() {
            return comment_user_head_portrait;
        }

        public int getComment_user_is_member() {
            return comment_user_is_member;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getCover_comment_user_name() {
            return cover_comment_user_name;
        }

        public int getComment_time() {
            return comment_time;
        }
    }
}
