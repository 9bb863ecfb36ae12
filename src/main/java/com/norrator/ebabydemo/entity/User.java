/*
 * Immutable user reference fixed in the constructor. type is a String, unlike the int type of
 * ContactEntity.DataBean, so moving between the two needs Integer.toString or parsing.
 */
package com.norrator.ebabydemo.entity;

import java.io.Serializable;

/**
 * 通讯录中被@的用户
 */
public class User implements Serializable {
    private String userId;
    private String nickName;
    private String type;

    public User(String userId, String nickName, String type) {
        this.userId = userId;
        this.nickName = nickName;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getType() {
        return type;
    }
}
