/*
 * Holds one system notice as a single object rather than a list: product name, content, a log
 * string and an int time, each read through a getter.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 系统通知（official/index）
 */
public class SystemNotiResponseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String productName;
        private String content;
        private String log;
        private int time;

        public String getProductName() {
            return productName;
        }

        public String getContent() {
            return content;
        }

        public String getLog() {
            return log;
        }

        public int getTime() {
            return time;
        }
    }
}
