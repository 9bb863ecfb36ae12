/*
 * Holds one person's profile under data: text fields, two int codes and a list of honor strings,
 * all read-only after deserialization.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 营养师详情（dietitian/getDietitianDetails）
 */
public class DieTitianDetailEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String number;
        private String occupation;
        private String education;
        private String head_img;
        /**
         * sex and type default to 0 when absent; their codes are not defined here.
         */
        private int sex;
        private int type;
        /**
         * Null when absent and may be empty, so iterate only after a null check.
         */
        private List<String> honor;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getEducation() {
            return education;
        }

        public String getHead_img() {
            return head_img;
        }

        public int getSex() {
            return sex;
        }

        public int getType() {
            return type;
        }

        public List<String> getHonor() {
            return honor;
        }
    }
}
