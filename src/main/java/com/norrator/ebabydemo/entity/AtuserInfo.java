/*
 * JSON model for one @mention entry, nested as convert, then user, then userId, nickName and type.
 * It has getters only, so the fields are filled by deserialization.
 */
package com.norrator.ebabydemo.entity;

/**
 * 输入框中的一条@信息：{"convert":{"user":{"userId":..,"type":..}}}
 */
public class AtuserInfo {
    private ConvertBean convert;

    public ConvertBean getConvert() {
        return convert;
    }

    public static class ConvertBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String userId;
            private String nickName;
            /**
             * type is held as a String.
             */
            private String type;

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
    }
}
