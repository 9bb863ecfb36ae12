/*
 * Response model for the grade list: a data list of id and name pairs, with getters only.
 */
package com.norrator.ebabydemo.entity;

import java.util.List;

/**
 * courses/getGrade：年级列表
 */
public class GradeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * id is held as a String.
     */
    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
