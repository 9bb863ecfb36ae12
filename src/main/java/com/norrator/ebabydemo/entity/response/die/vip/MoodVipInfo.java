/*
 * Holds the mood membership info: an int member flag, avatar, parent name, and start and end times
 * as strings. Both levels are Serializable, so the whole object can be placed in an Intent or
 * Bundle. It has the same fields as the other membership info classes.
 */
package com.norrator.ebabydemo.entity.response.die.vip;

import java.io.Serializable;

/**
 * 心情会员信息（taste/getMemberInfo）
 */
public class MoodVipInfo implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int is_member;
        private String head_portrait;
        private String parent_name;
        private String start_time;
        private String end_time;

        public int getIs_member() {
            return is_member;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
