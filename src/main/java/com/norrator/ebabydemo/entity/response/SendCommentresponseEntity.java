/*
 * Holds the result of posting a comment; the only value kept is the new comment's id, read through
 * getData().getComment_id().
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 发表评论的结果（article/commentArticle）
 */
public class SendCommentresponseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String comment_id;

        public String getComment_id() {
            return comment_id;
        }
    }
}
