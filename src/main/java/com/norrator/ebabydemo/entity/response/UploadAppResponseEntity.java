/*
 * Holds the app-version check result. The version code arrives as a string, so comparing it with
 * an integer version needs parsing, and Integer.parseInt would throw NumberFormatException on
 * non-numeric text.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * appVersion：最新版本号与安装包地址
 */
public class UploadAppResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version_code;
        private String apk_url;

        public String getVersion_code() {
            return version_code;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
