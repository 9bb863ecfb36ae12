/*
 * Wraps one boolean in data. A missing data object makes getData return null, and a missing state
 * key reads as false.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 文章是否可读（article/readable）
 */
public class ArtilclereadableResponseEnyity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean state;

        public boolean isState() {
            return state;
        }
    }
}
