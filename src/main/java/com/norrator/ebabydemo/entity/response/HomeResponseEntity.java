/*
 * Maps the index reply: the child's name, age and sex code, plus four counts. Every number is a
 * primitive int, so a missing key reads as 0 rather than null.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * index：首页孩子信息与各项数量
 */
public class HomeResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String child_name;
        private int child_age;
        /** 1 男 2 女 */
        private int child_sex;
        private int dynamic_count;
        private int album_count;
        private int member_count;
        private int comment_count;

        public String getChild_name() {
            return child_name;
        }

        public int getChild_age() {
            return child_age;
        }

        public int getChild_sex() {
            return child_sex;
        }

        public int getDynamic_count() {
            return dynamic_count;
        }

        public int getAlbum_count() {
            return album_count;
        }

        public int getMember_count() {
            return member_count;
        }

        public int getComment_count() {
            return comment_count;
        }
    }
}
