/*
 * Holds a single int flag inside a data object; getData() must be checked for null before reading
 * getIs_member().
 */
package com.norrator.ebabydemo.entity.response.die.vip;

/**
 * 是否智慧营养师会员（dietitian/getIsMember）
 */
public class IsMemberIVP {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_member;

        public int getIs_member() {
            return is_member;
        }
    }
}
