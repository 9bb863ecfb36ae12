/*
 * Maps the reply shared by both login calls. getData() carries the session token, user identity,
 * avatar, a second token for the messaging service and the school's video mode.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * login/login1、login/parentCodeLogin1：登录返回体
 */
public class LoginResponseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Separate from could_token below: the two strings are distinct credentials and must not
         * be swapped.
         */
        private String token;
        private String user_id;
        private String user_name;
        private String head_portrait;
        /** 融云 token */
        private String could_token;
        /** 学校的视频模式：1 直播，其他为园所 */
        private int video_type;

        public String getToken() {
            return token;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getCould_token() {
            return could_token;
        }

        /**
         * Returns 0 when the key is missing, which falls into the non-live branch of the
         * documented rule.
         */
        public int getVideo_type() {
            return video_type;
        }
    }
}
