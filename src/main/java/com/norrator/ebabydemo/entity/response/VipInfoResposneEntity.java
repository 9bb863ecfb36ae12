/*
 * Holds a parent's profile with live-stream membership status: start and end times, avatar, parent
 * name, autograph, id and a member flag. The times are strings that count seconds, so date
 * arithmetic needs Long.parseLong first, which also avoids int overflow when multiplying by 1000.
 * Only DataBean is Serializable, not the outer class, so only the result of getData() can be
 * passed through serialization.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;

/**
 * user/getParentInfo：家长资料与直播会员状态
 */
public class VipInfoResposneEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** 会员到期时间（秒） */
        private String end_time;
        /** 会员开始时间（秒） */
        private String start_time;
        private String head_portrait;
        private String parent_name;
        private String autograph;
        private String id;
        /** 1 会员 */
        private int isMember;

        public String getEnd_time() {
            return end_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getAutograph() {
            return autograph;
        }

        public String getId() {
            return id;
        }

        public int getIsMember() {
            return isMember;
        }
    }
}
