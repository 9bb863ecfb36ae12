/*
 * Holds the contact list directly at the top-level data key. Each DataBean is a mutable,
 * Serializable contact that can also be edited in place through its setters after deserialization.
 * ClassEntity wraps these entries as rows of a sectioned list.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录（contact/getContactsList）
 */
public class ContactEntity implements Serializable {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 一个联系人；type 1 为老师 */
    public static class DataBean implements Serializable {
        private String id;
        private String user_name;
        private String head_portrait;
        /**
         * Defaults to 0 when absent, which is not a teacher, since only 1 marks one.
         */
        private int type;
        /**
         * A string, so leading zeros and a plus sign are kept.
         */
        private String phone;

        public String getId() {
            return id;
        }

        /**
         * With these setters a contact can be built or rewritten locally. The fields line up with
         * SortModel's, except that the name is held in user_name here.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }
}
