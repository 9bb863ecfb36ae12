/*
 * Holds a list of date entries. Each date is a string and must be parsed as a number before it can
 * become a calendar day.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 某月有食谱的日期（recipes/monthRecipes），date 为秒
 */
public class CurrentMopnthRecipesrespnse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;

        public String getDate() {
            return date;
        }
    }
}
