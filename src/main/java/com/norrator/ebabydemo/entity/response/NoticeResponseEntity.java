/*
 * Maps the notice list into a List of DataBean. Each entry implements Serializable, so a single
 * notice can go through Java serialization without the wrapper.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 通知列表（notice/index）
 */
public class NoticeResponseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String subject;
        private String content;
        /**
         * An int that reads 0 when missing. subject, content and pubtime have setters and can be
         * changed after parsing, while only Gson sets user_name and head_portrait.
         */
        private int pubtime;
        private String user_name;
        private String head_portrait;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPubtime() {
            return pubtime;
        }

        public void setPubtime(int pubtime) {
            this.pubtime = pubtime;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_portrait() {
            return head_portrait;
        }
    }
}
