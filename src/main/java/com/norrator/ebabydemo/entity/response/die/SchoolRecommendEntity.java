/*
 * Holds whether the school recommends a recipe, as an int flag, together with a cookbook id; both
 * are read through getData(), which must be checked for null first.
 */
package com.norrator.ebabydemo.entity.response.die;

/**
 * 学校是否推荐食谱（dietitian/isRecommend）
 */
public class SchoolRecommendEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_recommend;
        private String cookbook_id;

        public int getIs_recommend() {
            return is_recommend;
        }

        public String getCookbook_id() {
            return cookbook_id;
        }
    }
}
