/*
 * Maps the home header reply into three strings for school, class and user name. Each getter
 * returns null when the JSON omits its key, and getData() is null when data is absent.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * home/index：学校、班级与家长名称
 */
public class HomeInfoResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String class_name;
        private String user_name;

        public String getName() {
            return name;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
