/*
 * Maps the article comment reply, nested as data.data, into a list of top-level comments that each
 * carry a childComment list of replies. Gson fills every field. A few fields on DataBean also have
 * setters, so a parsed comment can be updated in place; comment_time, comment_pid, user_id,
 * is_member, allComment and childComment stay read-only. DataBean and ChildCommentBean implement
 * Serializable, but the outer wrappers do not, so a comment and its replies can go through Java
 * serialization without them.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 文章评论列表（article/articleComment）
 */
public class NewsCommonResponseEntity {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String comment_id;
            private String comment_content;
            /**
             * A string kept alongside the int comment_time. Both come from the JSON independently,
             * and nothing here keeps them consistent.
             */
            private String addTiem;
            private int comment_time;
            private String comment_pid;
            /**
             * is_fabulous and fabulous are ints that default to 0 when missing. Their setters let
             * the client change them after parsing, but any change stays local to this object.
             */
            private int is_fabulous;
            private int fabulous;
            private String user_name;
            private String head_portrait;
            private String user_id;
            private int is_member;
            /**
             * A separate count taken from the JSON. Nothing here keeps it equal to
             * childComment.size().
             */
            private int allComment;
            /**
             * Gson builds an ArrayList here, which is Serializable. The field is null, not empty,
             * when the key is missing.
             */
            private List<ChildCommentBean> childComment;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public String getAddTiem() {
                return addTiem;
            }

            public void setAddTiem(String addTiem) {
                this.addTiem = addTiem;
            }

            public int getComment_time() {
                return comment_time;
            }

            public String getComment_pid() {
                return comment_pid;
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

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public void setHead_portrait(String head_portrait) {
                this.head_portrait = head_portrait;
            }

            public String getUser_id() {
                return user_id;
            }

            public int getIs_member() {
                return is_member;
            }

            public int getAllComment() {
                return allComment;
            }

            public List<ChildCommentBean> getChildComment() {
                return childComment;
            }

            /**
             * Read-only reply entry: reply_name, cover_reply_name and the other strings are set
             * only by Gson.
             */
            public static class ChildCommentBean implements Serializable {
                private String comment_id;
                private String comment_pid;
                private String comment_content;
                private String reply_name;
                private String cover_reply_name;

                public String getComment_id() {
                    return comment_id;
                }

                public String getComment_pid() {
                    return comment_pid;
                }

                public String getComment_content() {
                    return comment_content;
                }

                public String getReply_name() {
                    return reply_name;
                }

                public String getCover_reply_name() {
                    return cover_reply_name;
                }
            }
        }
    }
}
