/*
 * Holds one contact's profile: id, avatar, user name, phone, autograph, role type and name, parent
 * name, user type and a membership flag. The outer class and DataBean are both Serializable, so
 * the profile can be passed between screens whole. Any field type added later must also be
 * Serializable, or writing the object fails with NotSerializableException.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;

/**
 * 联系人资料（contact/getContactInfo）
 */
public class UserdetailInfoResponseEntity implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String head_portrait;
        private String user_name;
        private String phone;
        private String autograph;
        /**
         * role_type is a string while user_type is an int, so each must be compared with a value
         * of its own type.
         */
        private String role_type;
        private String role_name;
        private String parent_name;
        private int user_type;
        /**
         * An int flag; this class does not define which values it can take.
         */
        private int is_member;

        public String getId() {
            return id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAutograph() {
            return autograph;
        }

        public String getRole_type() {
            return role_type;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getParent_name() {
            return parent_name;
        }

        public int getUser_type() {
            return user_type;
        }

        public int getIs_member() {
            return is_member;
        }

    }
}
