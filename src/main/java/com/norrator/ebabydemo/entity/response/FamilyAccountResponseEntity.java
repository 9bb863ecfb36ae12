/*
 * Maps the family-count reply. num is a primitive int, so a missing field reads as 0, which cannot
 * be told apart from a real count of zero.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * purchase/getFamilyNum：子账号数量
 */
public class FamilyAccountResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int num;

        public int getNum() {
            return num;
        }
    }
}
