/*
 * Maps the article status reply into four ints: two counts and two state flags. All are
 * primitives, so any key missing from the JSON reads as 0 and cannot be told apart from a real
 * zero.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 文章评论数、收藏和点赞状态（article/getArticleFabulousCollection）
 */
public class NewsSnapcollect {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int allComment;
        private int is_collection;
        private int is_fabulous;
        private int allFabulous;

        public int getAllComment() {
            return allComment;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public int getIs_fabulous() {
            return is_fabulous;
        }

        public int getAllFabulous() {
            return allFabulous;
        }
    }
}
