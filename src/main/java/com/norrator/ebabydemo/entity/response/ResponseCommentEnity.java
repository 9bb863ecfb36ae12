/*
 * Holds the replies to one comment in two levels. The top-level data is an object whose own data
 * field is the list of reply items, so callers reach the items with getData().getData() and must
 * allow either level to be null. Each item carries the comment id and pid, the text, two time
 * values, a like flag and count, the replier's id, name and avatar, and a second name. Only the
 * items have setters, so their values can be changed after parsing.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 一条评论的回复列表（article/getCommentByCommentId）
 */
public class ResponseCommentEnity {
    /**
     * This is the wrapper object, not the list itself.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One reply. Each setter only stores its own argument and updates no other field, so a
         * caller changing fabulous and is_fabulous together must set both; the change is seen by
         * any code holding the same item instance.
         */
        public static class DataBean {
            private String comment_id;
            private String comment_pid;
            private String comment_content;
            private String addTime;
            private int comment_time;
            private int is_fabulous;
            private int fabulous;
            private String reply_id;
            private String reply_name;
            private String reply_head_portrait;
            private String cover_reply_name;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getComment_pid() {
                return comment_pid;
            }

            public void setComment_pid(String comment_pid) {
                this.comment_pid = comment_pid;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public int getComment_time() {
                return comment_time;
            }

            public void setComment_time(int comment_time) {
                this.comment_time = comment_time;
            }

            public int getIs_fabulous() {
                return is_fabulous;
            }

            public void setIs_fabulous(int is_fabulous) {
                this.is_fabulous = is_fabulous;
            }

            public int getFabulous() {
                return fabulous;
            }

            public void setFabulous(int fabulous) {
                this.fabulous = fabulous;
            }

            public String getReply_id() {
                return reply_id;
            }

            public void setReply_id(String reply_id) {
                this.reply_id = reply_id;
            }

            public String getReply_name() {
                return reply_name;
            }

            public void setReply_name(String reply_name) {
                this.reply_name = reply_name;
            }

            public String getReply_head_portrait() {
                return reply_head_portrait;
            }

            public void setReply_head_portrait(String reply_head_portrait) {
                this.reply_head_portrait = reply_head_portrait;
            }

            public String getCover_reply_name() {
                return cover_reply_name;
            }

            public void setCover_reply_name(String cover_reply_name) {
                this.cover_reply_name = cover_reply_name;
            }
        }
    }
}
