/*
 * Read-only holder for one profile reply: data groups the child's, class and parent fields in one
 * flat DataBean, filled only by deserialization.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * user/babyInfo：家长与宝宝资料
 */
public class BabyInfoResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String child_head_portrait;
        private String child_name;
        /** 1 男，其他 女 */
        private int child_sex;
        /** 生日（秒） */
        private int child_birth;
        /** 入园时间（秒） */
        private int child_enter_time;
        /**
         * class_name and class_alias are separate strings, with no fallback from one to the other
         * here.
         */
        private String class_name;
        private String class_alias;
        private String address;
        private String parent_name;
        private String parent_autograph;
        private String parent_head_portrait;

        public String getChild_head_portrait() {
            return child_head_portrait;
        }

        public String getChild_name() {
            return child_name;
        }

        /**
         * A missing key reads as 0, so it falls into the non-1 case.
         */
        public int getChild_sex() {
            return child_sex;
        }

        /**
         * Returns raw seconds. Widen to long before multiplying by 1000 for milliseconds, because
         * 1,600,000,000 * 1000 overflows int.
         */
        public int getChild_birth() {
            return child_birth;
        }

        public int getChild_enter_time() {
            return child_enter_time;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getClass_alias() {
            return class_alias;
        }

        public String getAddress() {
            return address;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getParent_autograph() {
            return parent_autograph;
        }

        public String getParent_head_portrait() {
            return parent_head_portrait;
        }
    }
}
