/*
 * Holds one day's entries directly at the top-level data key. Each entry is an int type with a
 * remark and a path.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 某天的食谱（recipes/detail）
 */
public class CurrentDayFoodResponseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Defaults to 0 when missing; its codes are not defined here.
         */
        private int type;
        private String remark;
        private String path;

        public int getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }

        public String getPath() {
            return path;
        }
    }
}
