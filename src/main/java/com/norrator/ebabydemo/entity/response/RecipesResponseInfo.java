/*
 * Holds content as raw text, so reading the meals needs a second Gson parse of getContent() into
 * FoodInfo.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 服务器返回的一天食谱，content 为 FoodInfo 的 JSON 文本
 */
public class RecipesResponseInfo {

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
