/*
 * Reading the recipe goes through getData(), which is null when the response lacks data, and then
 * getContent(); that text still needs its own parse.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 某天的食谱（recipes/index），content 为 FoodInfo 的 JSON 文本
 */
public class WeekFoodRespoinseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
