/*
 * Holds the related-articles result as a list of article summaries. Each summary has an id, a
 * title, an image, a read count and a list of type names, and every value is read through a
 * getter.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 相关文章（article/relevantArticle）
 */
public class RecommendResponseEntity {
    /**
     * Stays null unless the response supplies it, so callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String img;
        private int read;
        /**
         * An article can carry several types; only each type's name is kept.
         */
        private List<ArticleTypeBean> article_type;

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

        public List<ArticleTypeBean> getArticle_type() {
            return article_type;
        }

        public static class ArticleTypeBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
