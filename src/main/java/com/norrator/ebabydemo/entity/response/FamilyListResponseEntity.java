/*
 * Maps the member list reply into a List of DataBean built by Gson. data is null rather than empty
 * when the key is absent.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * home/member：家庭成员列表
 */
public class FamilyListResponseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 角色类型 1 妈妈 2 爸爸 3 爷爷 4 奶奶 5 姥爷 6 姥姥 7 其他 */
        private int member_type;
        private String member_phone;

        public int getMember_type() {
            return member_type;
        }

        public String getMember_phone() {
            return member_phone;
        }
    }
}
