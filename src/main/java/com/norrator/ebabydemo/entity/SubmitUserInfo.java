/*
 * Mutable id and type pair. Both fields stay null until set, and user_type is a string even where
 * other classes hold an int type.
 */
package com.norrator.ebabydemo.entity;

/**
 * 提交给服务端的@用户（remind_user_json）
 */
public class SubmitUserInfo {
    private String user_id;
    private String user_type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
